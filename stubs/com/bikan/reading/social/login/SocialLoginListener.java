// Stand-in for SocialLoginListener of the Bikan social SDK; no registry serves that SDK, so this is a plain stand-in.
package com.bikan.reading.social.login;

/** Outcome of SocialLoginManager.login. */
public interface SocialLoginListener {
    void onSuccess(SocialLoginResult result);

    void onError(Exception e);

    void onCancel();
}
