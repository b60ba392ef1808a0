package com.galbelix.feedlist.common_recycler_layout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told after each layout pass of the list.
 */
public interface OnLayoutCompleteListener {
    /**
     * @param state always null: the list's state is not handed out
     */
    void onLayoutComplete(RecyclerView.State state);
}
