package com.norvinor.video.feed.config

import com.galbelix.commonbase.device.CommonPrefs

/**
 * The hours of the day the lottery carousel shows, by server time: from the stored start hour
 * (default 20) until midnight.
 */
class LotteryConfig private constructor() {
    val showStartHour: Int
        get() = CommonPrefs.getInt("lottery_begin_time", 20)

    val showEndHour: Int = 24

    companion object {
        private val instance = LotteryConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
