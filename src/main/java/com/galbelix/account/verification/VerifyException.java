/*
 * Unchecked exception that VerificationHelper emits when verification ends without success. Its
 * error type tells a cancel (0) from an SDK failure (1), and a failure also keeps the SDK's
 * VerifyError.
 */
package com.galbelix.account.verification;

import com.xiaomi.verificationsdk.internal.VerifyError;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VerifyException extends RuntimeException {
    private String message;
    private int errorType;
    private VerifyError verifyError;

    public VerifyException(String message) {
        super(message);
        this.message = message;
    }

    /**
     * Callers branch on this value. An instance made with the public constructor reports 0, the
     * int default, which is the same as a cancel.
     */
    public int getErrorType() {
        return errorType;
    }

    public static VerifyException cancel() {
        VerifyException verifyException = new VerifyException("onVerifyCancel");
        // 0：用户取消
        verifyException.errorType = 0;
        return verifyException;
    }

    public static VerifyException fromVerifyError(VerifyError verifyError) {
        VerifyException verifyException = new VerifyException("onVerifyCancel");
        verifyException.verifyError = verifyError;
        // 1：验证出错
        verifyException.errorType = 1;
        return verifyException;
    }

    /**
     * 0 表示取消，1 表示验证出错
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorType {
    }
}
