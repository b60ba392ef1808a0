/*
 * Connects a fragment's CommonRecyclerLayout to a presenter. A pull, the end of the list and a tap
 * on the error or empty view each call into the presenter, and the presenter calls back to set the
 * footer, spinner and load-more states and to hand over the items. The listeners read the
 * presenter field when they fire, so setPresenter has to come before the first user action.
 */
package com.galbelix.feedlist.info_stream_architecutre;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerAdapter;
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerLayout;
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerViewEx;
import com.galbelix.feedlist.common_recycler_layout.LoadMoreFooterView;
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject;

import java.util.Collections;
import java.util.List;

/**
 * Shows an info stream in a fragment's CommonRecyclerLayout: a pull refreshes, reaching the end
 * loads more, and a tap on the error or empty view starts over.
 */
public class InfoStreamView implements InfoStreamContract.View2 {

    /** Told when the user asks for a refresh or the list asks for more. */
    public interface Callback {
        void onRefresh();

        void onLoadMore();
    }

    private final Fragment fragment;
    private final CommonRecyclerLayout layout;
    private final CommonRecyclerViewEx list;
    private InfoStreamContract.Presenter presenter;

    public InfoStreamView(Fragment fragment, CommonRecyclerLayout layout, Callback callback) {
        this.fragment = fragment;
        this.layout = layout;
        this.list = layout.getCommonRecyclerView();
        // The callback hears of the pull first; start(true) then skips the cache, so a pull always
        // asks the server.
        layout.getRefreshLayout().setOnRefreshListener(() -> {
            if (callback != null) {
                callback.onRefresh();
            }
            presenter.start(true);
        });
        // The item count and last visible position are not used here; the presenter works out the
        // next page itself.
        list.setOnLoadMoreListener((itemCount, lastVisibleItem) -> {
            if (callback != null) {
                callback.onLoadMore();
            }
            presenter.loadMore();
        });
        // Retrying from the error or the empty view also skips the cache, as a pull does.
        layout.setErrorViewClickListener(v -> presenter.start(true));
        layout.setEmptyViewClickListener(v -> presenter.start(true));
    }

    @Override
    public void setPresenter(InfoStreamContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void prepareRefresh() {
        list.reset();
    }

    @Override
    public void setFooterState(int state) {
        layout.setLoadingState(state);
    }

    @Override
    public void release() {
        // Stops the spinner and drops the load-more listener, so the list no longer calls the
        // presenter after release.
        layout.getRefreshLayout().setRefreshing(false);
        list.setOnLoadMoreListener(null);
    }

    @Override
    public Context getContext() {
        return layout.getContext();
    }

    @Override
    public boolean shouldSkipReload() {
        // False makes a new load stop the running one first, through stopCurrentLoad, instead of
        // being dropped.
        return false;
    }

    @Override
    public void stopCurrentLoad() {
        // Ends the list's pending load-more so that a later one can start.
        list.notifyLoadMoreComplete();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        layout.getRefreshLayout().setRefreshing(refreshing);
    }

    /** The fragment's arguments. */
    @Override
    public Object getLoadParams() {
        return fragment.getArguments();
    }

    @Override
    public void setLoadMoreState(int state) {
        // 3 (no more) finishes load-more before showing the full footer; 2 (done), 5 (page added)
        // and any other code only end the pending load-more.
        switch (state) {
            case 0:
                list.getFooterView().setStatus(LoadMoreFooterView.Status.loading);
                break;
            case 1:
                list.getFooterView().setStatus(LoadMoreFooterView.Status.error);
                break;
            case 3:
                list.finishLoadMore();
                list.getFooterView().setStatus(LoadMoreFooterView.Status.full);
                break;
            default:
                list.notifyLoadMoreComplete();
                break;
        }
    }

    /** A load-more that failed without a state of its own stops loading and shows the error. */
    @Override
    public void onLoadMoreError() {
        // Only a footer still loading turns to error, so a footer already showing full or error
        // keeps it.
        if (list.getFooterView().getStatus() == LoadMoreFooterView.Status.loading) {
            list.getFooterView().setStatus(LoadMoreFooterView.Status.error);
        }
    }

    @Override
    public void insertItem(BaseViewObject viewObject) {
        // The new item goes in at position 0, at the top of the list.
        list.getAdapter().addData(0, (List) Collections.singletonList(viewObject));
    }

    // A plain list has nothing to pause or resume.
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public List<BaseViewObject> getItems() {
        return list.getAdapter().getItems();
    }

    @Override
    public void showRefreshTip(String tip) {
        // A null or empty tip shows no toast.
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A load-more result that keeps the items shown in front only adds the rest, so the rows
     * already bound stay as they are.
     */
    @Override
    public void updateItems(List<BaseViewObject> items, boolean isLoadMore) {
        CommonRecyclerAdapter adapter = list.getAdapter();
        int shown = adapter.getItems().size();
        // The size check comes first because subList would throw when the new list is shorter. For
        // example, with 10 rows shown and 15 items whose first 10 equal them, only the items at 10
        // to 14 are added.
        if (isLoadMore && items.size() >= shown && items.subList(0, shown).equals(adapter.getItems())) {
            adapter.addData((List) items.subList(shown, items.size()));
        } else {
            // A refresh, or a load-more whose front differs from the rows shown, replaces every
            // row.
            adapter.setData((List) items, true);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        list.scrollToPosition(position);
    }
}
