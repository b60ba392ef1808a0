/*
 * Holds one process-wide millisecond value that SplashActivity resets to 0 in onCreate and later
 * sets to the time since first focus.
 */
package com.norvinor.video.launcher

/**
 * 启动耗时统计。
 */
object LaunchTimer {

    /** 启动耗时（毫秒）。 */
    private var startTime = 0L

    @JvmStatic
    fun getStartTime(): Long {
        return startTime
    }

    @JvmStatic
    fun setStartTime(startTime: Long) {
        this.startTime = startTime
    }
}
