// Stand-in for ShareCallback of the Bikan social SDK; no registry serves that SDK, so this is a plain stand-in.
package com.bikan.reading.social.share;

/** Outcome of one SocialShare call. */
public interface ShareCallback {
    void onShareSuccess();

    void onShareFailed(Exception e);

    void onShareCancel();
}
