// Stand-in for VerifyError of the Xiaomi verification (captcha) SDK; no registry serves that SDK, so this is a plain stand-in.
package com.xiaomi.verificationsdk.internal;

/** Why a captcha check failed. */
public class VerifyError {
    private final int code;
    private final String message;

    public VerifyError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "VerifyError{code=" + code + ", message=" + message + "}";
    }
}
