/*
 * Checks that CommonPrefs and AccountPrefs return what was written, and that AccountPrefs.clear
 * logs out while leaving CommonPrefs values in place.
 */
package com.galbelix.commonbase.device

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsTest {

    @Test
    fun prefsKeepWhatIsWrittenAndLogoutClearsTheAccount() {
        // Before any write in this test, the getter returns 500.
        assertEquals(500, CommonPrefs.getStartUpConfig())
        CommonPrefs.setStartUpConfig(800)
        assertEquals(800, CommonPrefs.getStartUpConfig())

        assertFalse(AccountPrefs.isLoggedIn())
        AccountPrefs.setUserId("10001")
        AccountPrefs.setBusinessToken("token-10001")
        assertTrue(AccountPrefs.isLoggedIn())
        AccountPrefs.clear()
        assertFalse(AccountPrefs.isLoggedIn())
        // The 800 written before the account clear is still there.
        assertEquals(800, CommonPrefs.getStartUpConfig())
    }
}
