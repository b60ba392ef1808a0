package com.galbelix.feedlist.info_stream_architecutre;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galbelix.commonbase.base.BaseFragment2;
import com.galbelix.feedlist.common_recycler_layout.CommonRecyclerLayout;

import java.util.List;

/**
 * A fragment showing an info stream. Its own view is a CommonRecyclerLayout whose presenter comes
 * from createPresenter and starts at once (at first show when mIsLazyLoad is set, by the
 * subclass). Arguments: "page_channel" (the channel), "isPullRefreshEnabled" (default true).
 */
public abstract class InfoStreamFragmentBase extends BaseFragment2 {
    protected CommonRecyclerLayout commonRecyclerLayout;
    protected String channel;
    /** Set by a subclass that loads its first page itself when first shown (onLazyInit). */
    protected boolean mIsLazyLoad;
    private InfoStreamContract.Presenter infoStreamPresenter;

    /** The presenter of the stream shown in view. */
    public abstract InfoStreamContract.Presenter createPresenter(InfoStreamContract.View2 view);

    public InfoStreamContract.Presenter getInfoStreamPresenter() {
        return infoStreamPresenter;
    }

    /** Also has onDataLoaded told of each page the presenter loads. */
    public void setInfoStreamPresenter(InfoStreamContract.Presenter presenter) {
        infoStreamPresenter = presenter;
        presenter.setLoadCallback((pair, isLoadMore, loadType) ->
                onDataLoaded(pair.second == null ? null : pair.second.getItems(), isLoadMore, loadType));
    }

    /** Told of the refresh and load-more the user starts; null for none. */
    public InfoStreamView.Callback getRefreshLister() {
        return null;
    }

    /**
     * Each page's items as the repository gave them, off the main thread, before they become view
     * objects.
     */
    public void onDataLoaded(List<Object> list, boolean isLoadMore, InfoStreamContract.LoadType loadType) {
    }

    public void setLoadMoreEnable(boolean enable) {
        if (enable) {
            commonRecyclerLayout.getCommonRecyclerView().enableLoadMore();
        } else {
            commonRecyclerLayout.getCommonRecyclerView().disableLoadMore();
        }
    }

    public void setPullToRefreshEnable(boolean enable) {
        commonRecyclerLayout.getRefreshLayout().setEnabled(enable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            channel = args.getString("page_channel");
        }
        commonRecyclerLayout = new CommonRecyclerLayout(inflater.getContext());
        setInfoStreamPresenter(createPresenter(new InfoStreamView(this, commonRecyclerLayout, getRefreshLister())));
        setPullToRefreshEnable(args == null || args.getBoolean("isPullRefreshEnabled", true));
        setLoadMoreEnable(true);
        if (!mIsLazyLoad) {
            infoStreamPresenter.start(false);
        }
        return commonRecyclerLayout;
    }

    @Override
    public void onDestroyView() {
        if (infoStreamPresenter != null) {
            infoStreamPresenter.release();
        }
        super.onDestroyView();
    }
}
