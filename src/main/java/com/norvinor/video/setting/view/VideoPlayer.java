/*
 * Builds the bottom-divider look of the settings rows from one style number: fromConfig turns it
 * into an immutable DividerStyle of color, start and end inset and height, which callers read
 * through getters. The outer class has no instances.
 */
package com.norvinor.video.setting.view;

import com.xiaomi.bn.utils.coreutils.DensityUtil;

/**
 * The bottom dividers of the settings rows, chosen by their divider_style attribute.
 */
public final class VideoPlayer {
    private static final int DIVIDER_COLOR = 0x1AFFFFFF;

    private VideoPlayer() {
    }

    /** 0: across the whole row; 1: inset 13dp on both sides. */
    public static DividerStyle fromConfig(int config) {
        // Any value other than 1, such as 0 or 2, gives no inset; 1 gives the 13dp converted by
        // DensityUtil, and both sides use it.
        int inset = config == 1 ? DensityUtil.dpToPx(13f) : 0;
        return new DividerStyle(DIVIDER_COLOR, inset, inset, 1);
    }

    public static final class DividerStyle {
        private final int color;
        private final int startInset;
        private final int endInset;
        private final int height;

        DividerStyle(int color, int startInset, int endInset, int height) {
            this.color = color;
            this.startInset = startInset;
            this.endInset = endInset;
            this.height = height;
        }

        public int getColor() {
            return color;
        }

        public int getStartInset() {
            return startInset;
        }

        public int getEndInset() {
            return endInset;
        }

        public int getHeight() {
            return height;
        }
    }
}
