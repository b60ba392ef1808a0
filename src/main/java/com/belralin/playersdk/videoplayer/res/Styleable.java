/*
 * Re-exports the AspectRatioFrameLayout attribute array and its resize-mode index from the
 * generated R class, for code outside that class to read.
 */
package com.belralin.playersdk.videoplayer.res;

import com.belralin.playersdk.videoplayer.R;

/**
 * Styleable arrays of the player SDK module.
 */
public final class Styleable {

    private Styleable() {
    }

    public static final int[] AspectRatioFrameLayout = R.styleable.AspectRatioFrameLayout;
    public static final int AspectRatioFrameLayout_player_resize_mode =
            R.styleable.AspectRatioFrameLayout_player_resize_mode;
}
