// Stand-in for the Xiaomi native player SDK's AVErrorState; no registry serves it; plain stand-in.
package com.xiaomi.player.enums;

/**
 * Reason passed to PlayerCallback.onOpenStreamFailed. The app only logs it, so the stand-in has
 * one value of its own choosing for every open failure.
 */
public enum AVErrorState {
    /** The source is null/empty, has an unsupported scheme, or names a missing file. */
    OPEN_FAILED
}
