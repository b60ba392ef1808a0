/*
 * Checks when PushInitializer registers for push. The router provides the one PushInitializer
 * among the ApplicationInitListener services. After privacy consent, a returning user gets a
 * 32-character reg id stored and a send time recorded. On a first start that step leaves the id
 * empty, and registration waits for registerPushManagerIfFirstStart.
 */
package com.galbelix.push

import com.galbelix.commonbase.ad.ApplicationInitListener
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.device.CommonPrefs
import com.sankuai.waimai.router.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushInitializerTest {
    /**
     * Looked up again on each use. single fails if the router offers none or more than one.
     */
    private val push get() = Router.getAllServices(ApplicationInitListener::class.java).filterIsInstance<PushInitializer>().single()

    @Test
    fun returningUserRegistersPushAfterPrivacyAndSendsTheRegId() {
        // Marks the app as opened before, which makes this a returning user.
        CommonPrefs.putBoolean("first_time_into_app", false)
        AccountPrefs.setUserId("10001")
        push.onApplicationInitAfterPrivacyAgree(RuntimeEnvironment.getApplication())
        assertEquals(32, CommonPrefs.getPushRegId().length)
        assertTrue(CommonPrefs.getLastSendRegIdTime() > 0)
    }

    @Test
    fun firstStartLeavesRegistrationToTheFirstStartPath() {
        push.onApplicationInitAfterPrivacyAgree(RuntimeEnvironment.getApplication())
        assertEquals("", CommonPrefs.getPushRegId())
        push.registerPushManagerIfFirstStart()
        assertEquals(32, CommonPrefs.getPushRegId().length)
    }
}
