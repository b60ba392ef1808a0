package com.galbelix.feedlist.common_recycler_layout;

/**
 * How the pull-to-refresh of a CommonRecyclerLayout behaves; see setRefreshLayoutParam.
 */
public class RefreshLayoutParam {
    boolean refreshEnabled = true;
    boolean autoRefresh;
    int triggerOffset;
    int[] colorSchemeColors;

    public RefreshLayoutParam setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
        return this;
    }

    /** True shows the refresh spinner at once. */
    public RefreshLayoutParam setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        return this;
    }

    /** The pull distance, in dp, that starts a refresh; 0 keeps the default. */
    public RefreshLayoutParam setTriggerOffset(int triggerOffset) {
        this.triggerOffset = triggerOffset;
        return this;
    }

    public RefreshLayoutParam setColorSchemeColors(int[] colorSchemeColors) {
        this.colorSchemeColors = colorSchemeColors;
        return this;
    }
}
