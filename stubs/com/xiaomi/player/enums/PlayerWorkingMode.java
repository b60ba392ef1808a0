// Stand-in for the Xiaomi native player SDK's PlayerWorkingMode; no registry serves it; plain stand-in.
package com.xiaomi.player.enums;

/** How the native player syncs streams. The stand-in accepts the mode and ignores it. */
public enum PlayerWorkingMode {
    PlayerWorkingLipSyncMode
}
