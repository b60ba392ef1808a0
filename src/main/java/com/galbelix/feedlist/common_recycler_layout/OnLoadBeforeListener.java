package com.galbelix.feedlist.common_recycler_layout;

/**
 * Told when the list is pulled past its first item and the items before it should be loaded.
 */
public interface OnLoadBeforeListener {
    void onLoadBefore();
}
