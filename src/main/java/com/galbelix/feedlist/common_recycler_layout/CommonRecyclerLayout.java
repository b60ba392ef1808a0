package com.galbelix.feedlist.common_recycler_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galbelix.feedlist.R;

/**
 * A CommonRecyclerViewEx under a pull-to-refresh, with the page states over it: loading, error
 * and empty (see setLoadingState). Everything about the list itself is on getCommonRecyclerView().
 */
public class CommonRecyclerLayout extends FrameLayout {
    /** Loading states. */
    public static final int STATE_LOADING = 0;
    public static final int STATE_CONTENT = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_EMPTY = 3;

    private final SwipeRefreshLayout refreshLayout;
    private final CommonRecyclerViewEx commonRecyclerView;
    private final View loadingView;
    private final View errorView;
    private final ViewStub emptyViewStub;
    private View emptyLayout;
    private OnClickListener emptyViewClickListener;

    public CommonRecyclerLayout(@NonNull Context context) {
        this(context, null);
    }

    public CommonRecyclerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        commonRecyclerView = new CommonRecyclerViewEx(context);
        refreshLayout.addView(commonRecyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.layout_loading_feedlist, this, false);
        errorView = inflater.inflate(R.layout.layout_error_feedlist, this, false);
        emptyViewStub = new ViewStub(context, R.layout.layout_empty_feedlist);
        addView(loadingView);
        // Ahead of the error view: by-id lookups (tv_error_tips, cl_refresh) reach the empty view.
        addView(emptyViewStub, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(errorView);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    public CommonRecyclerViewEx getCommonRecyclerView() {
        return commonRecyclerView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setRefreshLayoutParam(RefreshLayoutParam param) {
        refreshLayout.setEnabled(param.refreshEnabled);
        if (param.colorSchemeColors != null) {
            refreshLayout.setColorSchemeColors(param.colorSchemeColors);
        }
        if (param.triggerOffset > 0) {
            refreshLayout.setDistanceToTriggerSync((int) (param.triggerOffset * getResources().getDisplayMetrics().density));
        }
        if (param.autoRefresh) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * STATE_LOADING and STATE_ERROR cover the list only while it is empty (a list with items keeps
     * them and its footer tells); STATE_EMPTY shows the empty view; STATE_CONTENT just the list.
     */
    public void setLoadingState(int state) {
        boolean noItems = commonRecyclerView.getAdapter().getItems().isEmpty();
        loadingView.setVisibility(state == STATE_LOADING && noItems ? VISIBLE : GONE);
        errorView.setVisibility(state == STATE_ERROR && noItems ? VISIBLE : GONE);
        if (state == STATE_EMPTY) {
            if (emptyLayout == null) {
                emptyLayout = emptyViewStub.inflate();
                setEmptyViewClickListener(emptyViewClickListener);
            }
            emptyLayout.setVisibility(VISIBLE);
        } else if (emptyLayout != null) {
            emptyLayout.setVisibility(GONE);
        }
    }

    /** The layout of the empty view; call before the empty state first shows. */
    public void setEmptyView(int layoutRes) {
        emptyViewStub.setLayoutResource(layoutRes);
    }

    /** The stub the empty view is inflated from; its layout params pass to the empty view. */
    public ViewStub getEmptyViewStub() {
        return emptyViewStub;
    }

    /** The empty view, or null until the empty state has shown. */
    public View getEmptyLayout() {
        return emptyLayout;
    }

    /** A tap on the error view (usually: load again). */
    public void setErrorViewClickListener(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    /** A tap on the refresh control (cl_refresh) of the empty view, if it has one. */
    public void setEmptyViewClickListener(OnClickListener listener) {
        emptyViewClickListener = listener;
        View refresh = emptyLayout == null ? null : emptyLayout.findViewById(R.id.cl_refresh);
        if (refresh != null) {
            refresh.setOnClickListener(listener);
        }
    }
}
