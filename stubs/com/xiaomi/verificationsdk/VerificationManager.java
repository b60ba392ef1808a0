// Stand-in for VerificationManager of the Xiaomi verification (captcha) SDK; no registry serves that SDK, so this is a plain stand-in.
package com.xiaomi.verificationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.verificationsdk.internal.VerifyError;
import com.xiaomi.verificationsdk.internal.VerifyResult;

import java.util.UUID;

/**
 * Runs a captcha check for an activity. The stand-in shows no captcha: startVerify always passes
 * and reports a result with freshly generated ids on the main looper, as the real check finishes
 * on the UI thread. Only a missing register URL fails.
 */
public class VerificationManager {
    /** Error code reported when startVerify runs without a register URL. */
    public static final int ERROR_NO_REGISTER_URL = 1;

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String registerUrl;
    private volatile VerifyResultCallback callback;

    public VerificationManager(Activity activity) {
        this.activity = activity;
    }

    /** Nothing to prepare in the stand-in. */
    public void init() {
    }

    public void setRegisterUrl(String url) {
        this.registerUrl = url;
    }

    public VerificationManager setVerifyResultCallback(VerifyResultCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Safe to call from any thread; the outcome arrives on the main looper. */
    public void startVerify() {
        final VerifyResultCallback cb = callback;
        if (cb == null) {
            return;
        }
        final String url = registerUrl;
        if (url == null || url.isEmpty()) {
            main.post(() -> cb.onVerifyFail(new VerifyError(ERROR_NO_REGISTER_URL, "register url not set")));
            return;
        }
        final VerifyResult result = new VerifyResult(UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), UUID.randomUUID().toString());
        main.post(() -> cb.onVerifySucess(result));
    }

    /** Outcome of one startVerify. */
    public interface VerifyResultCallback {
        void onVerifySucess(VerifyResult result);

        void onVerifyCancel();

        void onVerifyFail(VerifyError error);
    }
}
