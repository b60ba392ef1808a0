// Stand-in for SocialLoginManager of the Bikan social SDK; no registry serves that SDK, so this is a plain stand-in.
package com.bikan.reading.social;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bikan.reading.social.login.SocialLoginListener;
import com.bikan.reading.social.login.SocialLoginResult;

import java.util.UUID;

/**
 * Third-party sign-in. The stand-in opens no other app: the sign-in always succeeds and hands
 * back a generated one-time auth code on the main looper, as the real flow returns there after
 * the other app answers.
 */
public final class SocialLoginManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SocialLoginManager() {
    }

    /** platform picks the provider (the app passes 3 for WeChat). */
    public static void login(Context context, int platform, SocialLoginListener listener) {
        if (listener == null) {
            return;
        }
        final SocialLoginResult result = new SocialLoginResult(platform,
                UUID.randomUUID().toString().replace("-", ""));
        MAIN.post(() -> listener.onSuccess(result));
    }
}
