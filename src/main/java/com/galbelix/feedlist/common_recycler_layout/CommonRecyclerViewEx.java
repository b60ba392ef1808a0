/*
 * Shows a list of view objects through one CommonRecyclerAdapter, made in the constructor, and
 * swaps the layout manager to match the layout type. A single scroll listener drives paging. Each
 * scroll checks whether the last visible position is near the end; if so, it sets the footer to
 * loading and calls the OnLoadMoreListener. Scrolling up, or dragging at the top, calls the
 * OnLoadBeforeListener when position 0 is visible. The footer status and the hasMoreData and
 * loadingBefore flags gate these calls, so the owner must call notifyLoadMoreComplete,
 * finishLoadMore, finishLoadBefore or reset before the next load can start.
 */
package com.galbelix.feedlist.common_recycler_layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.feedlist.common_recycler_layout.view_object.BaseViewObject;
import com.galbelix.feedlist.view.ViewPagerLayoutManager;

/**
 * A RecyclerView of view objects (see getAdapter()) with a layout type, load-more at the end
 * (with a footer row) and load-before at the top.
 */
public class CommonRecyclerViewEx extends RecyclerView {
    /** Layout types: a grid of setColumnNum columns, a vertical list, one page per screen. */
    public static final int LAYOUT_GRID = 0;
    public static final int LAYOUT_LIST = 1;
    public static final int LAYOUT_PAGER = 3;
    /** With preload on, the next page loads when this many items are left below the last visible one. */
    private static final int PRELOAD_COUNT = 3;

    private final LoadMoreFooterView footerView;
    private final CommonRecyclerAdapter adapter;
    /**
     * Stays -1 only until the constructor sets LAYOUT_LIST.
     */
    private int layoutType = -1;
    /**
     * Read when a grid manager is built; setColumnNum also updates a grid that is already in
     * place.
     */
    private int columnNum = 1;
    private boolean loadMoreEnabled;
    /**
     * Only finishLoadMore clears this, and only reset sets it again.
     */
    private boolean hasMoreData = true;
    private boolean preload;
    private boolean loadBeforeEnabled;
    /**
     * True from the onLoadBefore call until finishLoadBefore or reset, so repeated scroll events
     * in between do not call the listener again.
     */
    private boolean loadingBefore;
    private OnLoadMoreListener onLoadMoreListener;
    private OnLoadBeforeListener onLoadBeforeListener;
    private LoadMoreFooterView.FooterListener footerListener;
    private OnLayoutCompleteListener onLayoutCompleteListener;

    public CommonRecyclerViewEx(@NonNull Context context) {
        this(context, null);
    }

    public CommonRecyclerViewEx(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The footer is built before the adapter because the adapter holds it as its footer row.
        footerView = new LoadMoreFooterView(context);
        footerView.setOnClickListener(v -> onFooterClick());
        adapter = new CommonRecyclerAdapter(footerView);
        setAdapter(adapter);
        // The grid's span lookup reads the adapter, so the adapter must be set first; the list
        // starts vertical until setLayoutType is called again.
        setLayoutType(LAYOUT_LIST);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Dragging at the very top can scroll no further, so onScrolled never reports it.
                if (newState == SCROLL_STATE_DRAGGING && !canScrollVertically(-1)) {
                    checkLoadBefore();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll in either direction; the footer status check inside keeps a
                // load in progress from being asked for twice.
                checkLoadMore();
                if (dy < 0) {
                    checkLoadBefore();
                }
            }
        });
    }

    @NonNull
    @Override
    public CommonRecyclerAdapter getAdapter() {
        return adapter;
    }

    public int getLayoutType() {
        return layoutType;
    }

    /** LAYOUT_GRID, LAYOUT_LIST or LAYOUT_PAGER (a ViewPagerLayoutManager). */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        if (layoutType == LAYOUT_GRID) {
            // Uses the columnNum current at this call.
            GridLayoutManager grid = new GridLayoutManager(getContext(), columnNum);
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    BaseViewObject<?> viewObject = adapter.getItem(position);
                    int spanCount = grid.getSpanCount();
                    // The footer (no view object) fills the whole row, and an item's span is
                    // clamped to 1..spanCount. For example, in 3 columns a span of 5 gives 3 and a
                    // span of 0 gives 1.
                    return viewObject == null ? spanCount : Math.max(1, Math.min(viewObject.getSpanSize(), spanCount));
                }
            });
            setLayoutManager(grid);
        } else if (layoutType == LAYOUT_PAGER) {
            setLayoutManager(new ViewPagerLayoutManager(getContext()));
        } else {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
    }

    /** The columns of LAYOUT_GRID. */
    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(columnNum);
        }
    }

    /**
     * Spaces the columns of a grid by each item's getSideMarginForMultiColumn(), with the outer
     * edges too unless the item ignores them.
     */
    public void initItemDecoration() {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull State state) {
                BaseViewObject<?> viewObject = adapter.getItem(parent.getChildAdapterPosition(view));
                // The footer row and non-grid managers get no offsets.
                if (viewObject == null || !(getLayoutManager() instanceof GridLayoutManager)) {
                    return;
                }
                int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
                int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                int margin = viewObject.getSideMarginForMultiColumn();
                if (viewObject.ignoreSideMargin()) {
                    // Edges ignored, margin 30, 3 columns: the columns get left/right of 0/20,
                    // 10/10 and 20/0, so each inner gap is 30 and the outer edges are 0.
                    outRect.left = column * margin / columns;
                    outRect.right = margin - (column + 1) * margin / columns;
                } else {
                    // Edges kept, margin 30, 3 columns: the columns get left/right of 30/10, 20/20
                    // and 10/30, so inner gaps and both outer edges are all 30. Integer division
                    // can make the gaps differ by a pixel.
                    outRect.left = margin - column * margin / columns;
                    outRect.right = (column + 1) * margin / columns;
                }
            }
        });
    }

    public int getFirstVisibleItemPosition() {
        LayoutManager lm = getLayoutManager();
        // A GridLayoutManager is a LinearLayoutManager, so grids count; any other manager gives
        // NO_POSITION, which turns off both load checks.
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findFirstVisibleItemPosition() : NO_POSITION;
    }

    public int getFirstCompletelyVisibleItemPosition() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findFirstCompletelyVisibleItemPosition() : NO_POSITION;
    }

    public int getLastVisibleItemPosition() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() : NO_POSITION;
    }

    public int getLastCompletelyVisibleItemPosition() {
        LayoutManager lm = getLayoutManager();
        return lm instanceof LinearLayoutManager ? ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition() : NO_POSITION;
    }

    public LoadMoreFooterView getFooterView() {
        return footerView;
    }

    public void setFooterListener(LoadMoreFooterView.FooterListener footerListener) {
        this.footerListener = footerListener;
        // Applies the new listener's isFooterEnabled right away.
        updateFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** Load-more on: the footer row shows and reaching the end calls the OnLoadMoreListener. */
    public void enableLoadMore() {
        loadMoreEnabled = true;
        updateFooter();
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
        updateFooter();
    }

    /** True loads the next page a few items before the end rather than at it. */
    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /** The page asked for has come: the end may load more again. */
    public void notifyLoadMoreComplete() {
        // Only a loading footer changes; an error or full footer keeps its status.
        if (footerView.getStatus() == LoadMoreFooterView.Status.loading) {
            footerView.setStatus(LoadMoreFooterView.Status.idle);
        }
    }

    /** There is no more data: the end loads nothing more until reset(). */
    public void finishLoadMore() {
        hasMoreData = false;
        // The footer becomes full only if it was loading; in any case, hasMoreData false now stops
        // checkLoadMore.
        if (footerView.getStatus() == LoadMoreFooterView.Status.loading) {
            footerView.setStatus(LoadMoreFooterView.Status.full);
        }
    }

    public boolean hasMoreData() {
        return hasMoreData;
    }

    /** Back to the start of paging: more data may come, and a finished or failed footer is idle. */
    public void reset() {
        hasMoreData = true;
        loadingBefore = false;
        LoadMoreFooterView.Status status = footerView.getStatus();
        // The invisible and gone statuses are left as they are.
        if (status == LoadMoreFooterView.Status.loading || status == LoadMoreFooterView.Status.full
                || status == LoadMoreFooterView.Status.error) {
            footerView.setStatus(LoadMoreFooterView.Status.idle);
        }
    }

    public void setOnLoadBeforeListener(OnLoadBeforeListener onLoadBeforeListener) {
        this.onLoadBeforeListener = onLoadBeforeListener;
    }

    public void enableLoadBefore() {
        loadBeforeEnabled = true;
    }

    public void disableLoadBefore() {
        loadBeforeEnabled = false;
    }

    /** The load-before asked for is over: the top may load again. */
    public void finishLoadBefore() {
        loadingBefore = false;
    }

    public void setOnLayoutCompleteListener(OnLayoutCompleteListener onLayoutCompleteListener) {
        this.onLayoutCompleteListener = onLayoutCompleteListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (onLayoutCompleteListener != null) {
            // Called after every layout pass, always with null.
            onLayoutCompleteListener.onLayoutComplete(null);
        }
    }

    private void updateFooter() {
        // The footer row is on only while load-more is on and the footer listener, if there is
        // one, allows it; the adapter also hides it while there are no items.
        adapter.setFooterEnabled(loadMoreEnabled && (footerListener == null || footerListener.isFooterEnabled()));
    }

    private void checkLoadMore() {
        LoadMoreFooterView.Status status = footerView.getStatus();
        if (!loadMoreEnabled || !hasMoreData || onLoadMoreListener == null
                || status == LoadMoreFooterView.Status.loading || status == LoadMoreFooterView.Status.error
                || status == LoadMoreFooterView.Status.full
                || (footerListener != null && !footerListener.isLoadMoreEnabled())) {
            return;
        }
        int itemCount = adapter.getItemCount();
        int last = getLastVisibleItemPosition();
        // itemCount includes the footer. With 20 items it is 21: without preload, a load starts
        // when last ≥ 20 (the footer shows); with preload it starts when last ≥ 17.
        if (itemCount > 0 && last != NO_POSITION && last >= itemCount - 1 - (preload ? PRELOAD_COUNT : 0)) {
            loadMore(itemCount, last);
        }
    }

    private void loadMore(int itemCount, int last) {
        // The status is set before the listener runs, so a scroll during the call sees loading and
        // does not load again.
        footerView.setStatus(LoadMoreFooterView.Status.loading);
        onLoadMoreListener.loadMore(itemCount, last);
    }

    private void checkLoadBefore() {
        if (loadBeforeEnabled && !loadingBefore && onLoadBeforeListener != null && getFirstVisibleItemPosition() == 0) {
            // The flag is set before the call for the same reason: a reentrant scroll finds a
            // load-before already in progress.
            loadingBefore = true;
            onLoadBeforeListener.onLoadBefore();
        }
    }

    private void onFooterClick() {
        // The footer listener gets the tap first; true ends it here.
        if (footerListener != null && footerListener.onFooterClick()) {
            return;
        }
        // Only an error footer retries on tap; a tap on an idle, loading or full footer does
        // nothing here.
        if (footerView.getStatus() == LoadMoreFooterView.Status.error && onLoadMoreListener != null) {
            loadMore(adapter.getItemCount(), getLastVisibleItemPosition());
        }
    }
}
