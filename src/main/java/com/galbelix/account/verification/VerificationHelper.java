/*
 * Wraps the verification SDK's callback flow in an RxJava Observable. init must run first to
 * create and initialise the VerificationManager. verify then sets the register URL for the given
 * uid and starts verification on an io thread, emitting the VerifyResult on success or a
 * VerifyException on cancel or failure. Every verify call reuses the same manager, and each call
 * replaces its result callback.
 */
package com.galbelix.account.verification;

import android.app.Activity;
import android.text.TextUtils;

import com.galbelix.commonbase.util.TestEnv;
import com.xiaomi.verificationsdk.VerificationManager;
import com.xiaomi.verificationsdk.internal.VerifyError;
import com.xiaomi.verificationsdk.internal.VerifyResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 验证相关逻辑
 */
public class VerificationHelper {
    private VerificationManager verificationManager;

    public void init(Activity activity) {
        verificationManager = new VerificationManager(activity);
        verificationManager.init();
    }

    public Observable<VerifyResult> verify(String uid) {
        // With subscribeOn(io), both the URL setup and startVerify run on an io thread. The raw
        // Function casts let the untyped result of startVerify2 flatten into the declared type.
        return Observable.just(verificationManager)
                .doOnNext((Consumer<VerificationManager>) manager -> applyRegisterUrl(uid, manager))
                .subscribeOn(Schedulers.io())
                .flatMap((Function) (Function<VerificationManager, ObservableSource>) this::startVerify2);
    }

    private static void applyRegisterUrl(String uid, VerificationManager manager) throws Exception {
        manager.setRegisterUrl(buildRegisterUrl(uid));
    }

    private ObservableSource startVerify2(VerificationManager manager) throws Exception {
        // Nothing starts until subscription. A success emits the result through onNext without
        // calling onComplete.
        return Observable.create((ObservableOnSubscribe<Object>) emitter -> this.bindVerifyResult(manager, emitter));
    }

    private void bindVerifyResult(VerificationManager manager, ObservableEmitter emitter) throws Exception {
        manager.setVerifyResultCallback(new VerificationManager.VerifyResultCallback() {
            @Override
            public void onVerifySucess(VerifyResult verifyResult) {
                emitter.onNext(verifyResult);
            }

            @Override
            public void onVerifyCancel() {
                emitter.onError(VerifyException.cancel());
            }

            @Override
            public void onVerifyFail(VerifyError verifyError) {
                emitter.onError(VerifyException.fromVerifyError(verifyError));
            }
        }).startVerify();
    }


    private static String buildRegisterUrl(String uid) {
        // A null or empty uid adds no query. For example, uid 42 gives the suffix ?uid=42.
        String uidParam = !TextUtils.isEmpty(uid) ? "?uid=" + uid : "";
        // The first matching flag wins, so the third test environment takes precedence over net
        // preview. With neither flag set, the HTTPS endpoint is used.
        if (TestEnv.isTestEnvThree()) {
            return "http://staging.captcha-api.example/api/v4/sec/captcha/register" + uidParam;
        }
        if (TestEnv.isNetPreviewEnabled()) {
            return "http://dev.captcha-api.example/api/v4/sec/captcha/register" + uidParam;
        }
        return "https://captcha-api.example/api/v4/sec/captcha/register" + uidParam;
    }
}
