package com.galbelix.feedlist.info_stream_architecutre;

import android.content.Context;

import androidx.core.util.Pair;

import com.galbelix.feedlist.common_recycler_layout.action.ViewObjectRegistry;
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectCreator;
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject;
import com.galbelix.feedlist.info_stream_architecutre.data.PageData;

import java.util.List;

/**
 * The parts of an info stream: a presenter (InfoStreamPresenter) that loads pages from a
 * FeedRepository and a view (InfoStreamView) that shows them.
 */
public interface InfoStreamContract {

    /** Where a load reads: the local cache, the server, or the cache first and then the server. */
    enum LoadType {
        TYPE_LOCAL, TYPE_REMOTE, TYPE_BOTH
    }

    interface Presenter {
        /** Prepares the view and loads the first page; isSkipCache always asks the server. */
        void start(boolean isSkipCache);

        void release();

        void loadData(LoadType loadType);

        void loadMore();

        boolean tryRefresh(boolean isSkipCache);

        boolean isLoading();

        void insertItem(BaseViewObject viewObject);

        void setLoadListener(LoadListener listener);

        void setLoadCallback(LoadCallback callback);

        void onPause();

        void onResume();

        void onStart();

        void onStop();

        void onPageHide();

        ViewObjectRegistry getViewObjectRegistry();

        ViewObjectCreator getViewObjectCreator();
    }

    interface View2 {
        void setPresenter(Presenter presenter);

        void prepareRefresh();

        /** The page state: 0 loading, 1 content, 2 error, 3 empty. */
        void setFooterState(int state);

        void release();

        Context getContext();

        /** True drops a load asked for while another runs; false stops that one first. */
        boolean shouldSkipReload();

        void stopCurrentLoad();

        void setRefreshing(boolean refreshing);

        /** Handed to the repository with each load. */
        Object getLoadParams();

        /** The load-more state: 0 loading, 1 failed, 2 done, 3 no more, 5 page added. */
        void setLoadMoreState(int state);

        void onLoadMoreError();

        void insertItem(BaseViewObject viewObject);

        void onPause();

        void onResume();

        void onStart();

        void onStop();

        void onPageHide();

        List<BaseViewObject> getItems();

        void showRefreshTip(String tip);

        void updateItems(List<BaseViewObject> items, boolean isLoadMore);

        void scrollToPosition(int position);
    }

    /** Gets each page as the repository gave it, before it becomes view objects (off the main thread). */
    interface LoadCallback {
        void onLoaded(Pair<Integer, PageData> pair, boolean isLoadMore, LoadType loadType);
    }

    /** Told when a load (not a load-more) ends. */
    interface LoadListener {
        void onLoadFinished();

        void onLoadFailed();
    }
}
