/*
 * Mirrors a few generated R ids as static final ints, grouped by resource kind into nested
 * classes; each field copies its R value, so renaming a resource means changing it here too.
 */
package com.belralin.playersdk.videoplayer;

/**
 * Resource ids of the player SDK module under the names its Kotlin code reads.
 */
public final class Resources2 {

    /**
     * Holds only constants, so it is never instantiated.
     */
    private Resources2() {
    }

    public static final class Layout {
        public static final int layout_media_controller = R.layout.layout_media_controller;
    }

    public static final class Id {
        public static final int iv_player_cover = R.id.iv_player_cover;
        public static final int pb_loading = R.id.pb_loading;
        public static final int fl_error_tip_layout = R.id.fl_error_tip_layout;
    }

    public static final class Drawables {
        public static final int progress_thumb = R.drawable.progress_thumb;
        public static final int progress_thumb_checed = R.drawable.progress_thumb_checed;
    }

    public static final class string {
        public static final int player_3g_tips_toast = R.string.player_3g_tips_toast;
    }
}
