// Stand-in for the Xiaomi native player SDK's PlayerSeekingMode; no registry serves it; plain stand-in.
package com.xiaomi.player.enums;

/** Seek accuracy. The stand-in seeks exactly in both modes. */
public enum PlayerSeekingMode {
    PlayerSeekingNormalMode,
    PlayerSeekingPreciseMode
}
