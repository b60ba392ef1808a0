/*
 * Declares one boolean query, isMobileNetPlay, that carries the mobile-network playback policy.
 */
package com.belralin.playersdk.videoplayer.events;

/**
 * Description:移动网络播放策略
 */

public interface MobileNetPolicy {
    boolean isMobileNetPlay();
}
