package com.galbelix.account.verification;

import android.app.Activity;
import android.text.TextUtils;

import com.galbelix.commonbase.util.TestEnv;
import com.xiaomi.verificationsdk.VerificationManager;
import com.xiaomi.verificationsdk.internal.VerifyError;
import com.xiaomi.verificationsdk.internal.VerifyResult;

import io.reactivex.d.e;
import io.reactivex.d.f;
import io.reactivex.j;
import io.reactivex.l;
import io.reactivex.m;
import io.reactivex.n;

/**
 * 验证相关逻辑
 */
public class VerificationHelper {
    private VerificationManager verificationManager;

    /**
     * verify works on the manager set here, so init must run first.
     */
    public void init(Activity activity) {
        verificationManager = new VerificationManager(activity);
        verificationManager.init();
    }

    public j<VerifyResult> verify(String uid) {
        return j.b(verificationManager)
                .c((e<VerificationManager>) manager -> applyRegisterUrl(uid, manager))
                .b(io.reactivex.g.a_2.b())
                .a((f) (f<VerificationManager, n>) this::startVerify2);
    }

    private static void applyRegisterUrl(String uid, VerificationManager manager) throws Exception {
        manager.setRegisterUrl(buildRegisterUrl(uid));
    }

    private n startVerify2(VerificationManager manager) throws Exception {
        return j.a((m<Object>) emitter -> this.bindVerifyResult(manager, emitter));
    }

    /**
     * The result callback is set before startVerify, so no outcome arrives unhandled. A cancel
     * becomes a VerifyException with errorType 0, and a failure becomes one with errorType 1.
     */
    private void bindVerifyResult(VerificationManager manager, l emitter) throws Exception {
        manager.setVerifyResultCallback(new VerificationManager.VerifyResultCallback() {
            @Override
            public void onVerifySucess(VerifyResult verifyResult) {
                emitter.a(verifyResult);
            }

            @Override
            public void onVerifyCancel() {
                emitter.a(VerifyException.cancel());
            }

            @Override
            public void onVerifyFail(VerifyError verifyError) {
                emitter.a(VerifyException.fromVerifyError(verifyError));
            }
        }).startVerify();
    }


    /**
     * A null or empty uid adds no query. For example, "42" gives ".../register?uid=42". Test env
     * three is checked before net preview, so it wins when both are on.
     */
    private static String buildRegisterUrl(String uid) {
        String uidParam = !TextUtils.isEmpty(uid) ? "?uid=" + uid : "";
        if (TestEnv.isTestEnvThree()) {
            return "http://staging.captcha-api.example/api/v4/sec/captcha/register" + uidParam;
        }
        if (TestEnv.isNetPreviewEnabled()) {
            return "http://dev.captcha-api.example/api/v4/sec/captcha/register" + uidParam;
        }
        return "https://captcha-api.example/api/v4/sec/captcha/register" + uidParam;
    }
}
