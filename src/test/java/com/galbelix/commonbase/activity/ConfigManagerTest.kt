package com.galbelix.commonbase.activity

import android.os.SystemClock
import com.galbelix.commonbase.device.CommonPrefs
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConfigManagerTest {

    @Test
    fun refreshStoresTheRemoteConfig() {
        useServerStandIn()
        ConfigManager.refresh()
        // The wait ends when the first value lands; the two insert positions are checked only
        // after that.
        waitUntil { CommonPrefs.getMethodTraceeConfig() == 100 }
        assertEquals(3, CommonPrefs.getTtadInsertFirstPosition())
        assertEquals(8, CommonPrefs.getTtadInsertSecondPosition())
    }

    @Test
    fun serverClockKeepsTheServerOffset() {
        ServerClock.syncServerTime(1_000_000L)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // Synced at 1,000,000 ms, then 2 s (2,000 ms) of clock advance gives 1,002,000 ms.
        assertEquals(1_002_000L, ServerClock.now())
        SystemClock.sleep(0)
    }
}
