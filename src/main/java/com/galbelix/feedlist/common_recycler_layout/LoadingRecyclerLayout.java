/*
 * Loads pages through a DataGetter. The constructor turns on load-more, so reaching the end asks
 * for the page after the last one loaded, and pull-to-refresh calls reload, which resets paging
 * and asks for page 1. Each load disposes of the one before it, and the result is handled on the
 * main thread. Items become view objects; page 1 replaces the data and later pages append. The
 * pair's first value decides whether the footer shows the list as full, and the page state becomes
 * empty or content. setDataGetter must be called before any load.
 */
package com.galbelix.feedlist.common_recycler_layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.galbelix.feedlist.common_recycler_layout.action.ViewObjectRegistry;
import com.galbelix.feedlist.common_recycler_layout.factory.ViewObjectCreator;
import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A CommonRecyclerLayout that loads its own pages from a DataGetter and turns the items into view
 * objects with its own creator and action registry.
 */
public class LoadingRecyclerLayout extends CommonRecyclerLayout {
    /** The first value of a page: more pages follow, or this is the last. */
    public static final int PAGE_HAS_MORE = 1;
    public static final int PAGE_LAST = 2;

    /** Loads a page of items; pages count from 1, and 1 is a reload. */
    public interface DataGetter {
        Observable<Pair<Integer, List<Object>>> loadPage(int page);
    }

    /** Told of what the list shows. */
    public static class EventListener {
        public void onEmptyViewShown() {
        }
    }

    private final ViewObjectRegistry viewObjectRegistry = new ViewObjectRegistry();
    private final ViewObjectCreator viewObjectCreator = new ViewObjectCreator();
    private DataGetter dataGetter;
    private EventListener eventListener;
    /**
     * The last page that loaded; 0 before any load succeeds, so an early load-more asks for page
     * 1.
     */
    private int page;
    private Disposable loading;

    public LoadingRecyclerLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoadingRecyclerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getCommonRecyclerView().enableLoadMore();
        // The count and position arguments are ignored; only page counts.
        getCommonRecyclerView().setOnLoadMoreListener((itemCount, lastVisibleItem) -> load(page + 1));
        getRefreshLayout().setOnRefreshListener(this::reload);
    }

    public ViewObjectRegistry getViewObjectRegistry() {
        return viewObjectRegistry;
    }

    public ViewObjectCreator getViewObjectCreator() {
        return viewObjectCreator;
    }

    public void setDataGetter(DataGetter dataGetter) {
        this.dataGetter = dataGetter;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Loads page 1 again, replacing what is shown. */
    public void reload() {
        getCommonRecyclerView().reset();
        load(1);
    }

    private void load(int page) {
        // Disposing of the previous request means only the latest result is applied; for example,
        // a refresh during a load-more drops the load-more's result.
        if (loading != null) {
            loading.dispose();
        }
        loading = dataGetter.loadPage(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> onPageLoaded(page, pair), throwable -> onPageFailed(page));
    }

    private void onPageLoaded(int page, Pair<Integer, List<Object>> pair) {
        // Updated only on success, so after a failed page 3 a retry asks for page 3 again.
        this.page = page;
        getRefreshLayout().setRefreshing(false);
        List<BaseViewObject<?>> viewObjects = new ArrayList<>();
        if (pair.second != null) {
            for (Object item : pair.second) {
                // Items that are already view objects pass through; others go through the creator,
                // and a null from it drops the item.
                BaseViewObject<?> viewObject = item instanceof BaseViewObject
                        ? (BaseViewObject<?>) item : viewObjectCreator.create(item, getContext(), viewObjectRegistry);
                if (viewObject != null) {
                    viewObjects.add(viewObject);
                }
            }
        }
        CommonRecyclerViewEx list = getCommonRecyclerView();
        if (page == 1) {
            list.getAdapter().setData(viewObjects, true);
        } else {
            list.getAdapter().addData(viewObjects);
        }
        // A null first value, or any value other than PAGE_LAST, counts as more pages to come.
        if (pair.first != null && pair.first == PAGE_LAST) {
            list.finishLoadMore();
            list.getFooterView().setStatus(LoadMoreFooterView.Status.full);
        } else {
            list.notifyLoadMoreComplete();
        }
        // Checked on the whole list after the change, so an empty page 1 shows the empty view
        // while an empty later page keeps the content.
        if (list.getAdapter().getItems().isEmpty()) {
            setLoadingState(STATE_EMPTY);
            if (eventListener != null) {
                eventListener.onEmptyViewShown();
            }
        } else {
            setLoadingState(STATE_CONTENT);
        }
    }

    private void onPageFailed(int page) {
        getRefreshLayout().setRefreshing(false);
        if (page == 1) {
            // setLoadingState shows the error view only while the list has no items; a list that
            // already has items keeps them.
            setLoadingState(STATE_ERROR);
        } else {
            getCommonRecyclerView().getFooterView().setStatus(LoadMoreFooterView.Status.error);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here stops a pending result from touching the views after detach.
        if (loading != null) {
            loading.dispose();
        }
    }
}
