package com.galbelix.commonres.listener;

/**
 * Told the two values picked in a two-column picker.
 */
public interface OnPickListener<A, B> {
    void onPick(A first, B second);
}
