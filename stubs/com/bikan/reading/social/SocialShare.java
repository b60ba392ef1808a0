// Stand-in for SocialShare of the Bikan social SDK; no registry serves that SDK, so this is a plain stand-in.
package com.bikan.reading.social;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bikan.reading.social.share.ShareCallback;

/**
 * Shares to a social app (the app passes 1/4 for QQ, 2 for WeChat, 3 for Moments, 5 for Weibo).
 * The stand-in opens no other app: every share succeeds, reported on the main looper.
 * A null callback is allowed.
 */
public final class SocialShare {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SocialShare() {
    }

    public static void shareText(Context context, int platform, String text, ShareCallback callback) {
        succeed(callback);
    }

    public static void shareImage(Context context, int platform, String imagePath, ShareCallback callback) {
        succeed(callback);
    }

    public static void shareWebPage(Context context, int platform, String title, String text,
            String url, Bitmap thumb, ShareCallback callback) {
        succeed(callback);
    }

    public static void shareWebPageWithImageUrl(Context context, int platform, String title,
            String text, String url, String imageUrl, ShareCallback callback) {
        succeed(callback);
    }

    private static void succeed(ShareCallback callback) {
        if (callback != null) {
            MAIN.post(callback::onShareSuccess);
        }
    }
}
