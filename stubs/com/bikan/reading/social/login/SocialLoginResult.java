// Stand-in for SocialLoginResult of the Bikan social SDK; no registry serves that SDK, so this is a plain stand-in.
package com.bikan.reading.social.login;

/** A successful third-party sign-in: the auth code the app's server exchanges for a session. */
public class SocialLoginResult {
    private final int platform;
    private final String code;

    public SocialLoginResult(int platform, String code) {
        this.platform = platform;
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
