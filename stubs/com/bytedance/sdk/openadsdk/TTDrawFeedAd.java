// Stand-in for TTDrawFeedAd of the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;

/** A full-screen feed ad shown as one page of a vertical video feed. */
public interface TTDrawFeedAd extends TTFeedAd {
    void setDrawVideoListener(DrawVideoListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setPauseIcon(Bitmap icon, int sizeDp);

    interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }
}
