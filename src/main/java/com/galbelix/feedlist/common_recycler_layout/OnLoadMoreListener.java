package com.galbelix.feedlist.common_recycler_layout;

/**
 * Told when the list nears its end and the next page should be loaded.
 */
public interface OnLoadMoreListener {
    /**
     * @param itemCount the adapter's item count, footer included
     * @param lastVisibleItem the last visible position
     */
    void loadMore(int itemCount, int lastVisibleItem);
}
