// Stand-in for the Xiaomi native player SDK's PlayerCacheType; no registry serves it; plain stand-in.
package com.xiaomi.player.enums;

/** Disk cache policy. The stand-in keeps no cache, so the value is only accepted. */
public enum PlayerCacheType {
    PlayerCacheAll,
    PlayerCacheNo
}
