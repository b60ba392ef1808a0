// Stand-in for TTNativeAd of the Pangle ad SDK (com.bytedance.sdk.openadsdk); no registry serves that SDK, so this is a plain stand-in.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A native ad the app renders itself from the creative fields. */
public interface TTNativeAd {
    /** 2 and 3 open a web page, 4 downloads an app. */
    int getInteractionType();

    String getTitle();

    String getDescription();

    String getButtonText();

    TTImage getIcon();

    void setActivityForDownloadApp(Activity activity);

    void setDownloadListener(TTAppDownloadListener listener);

    /**
     * Makes clickViews report onAdClicked and creativeViews onAdCreativeClick; onAdShow follows
     * once the ad's view is attached to a window.
     */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews,
            List<View> creativeViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
