/*
 * Checks how the network layer picks its base URL and what a tracking call sends and receives. The
 * URL depends on the TestEnv setting and on whether the test server from useServerStandIn is
 * running. Requests carry the user id and token saved in AccountPrefs, and a rejected token makes
 * the app post on the login_invalid LiveEventBus channel.
 */
package com.galbelix.commonbase.network

import com.galbelix.commonbase.ServerUrls
import com.galbelix.commonbase.device.AccountPrefs
import com.galbelix.commonbase.model.ConfigEvent
import com.galbelix.commonbase.model.ModelBase
import com.galbelix.commonbase.model.TrackingType
import com.galbelix.commonbase.util.TestEnv
import com.jeremyliao.liveeventbus.LiveEventBus
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceFactoryTest {

    @Test
    fun baseUrlFollowsTheTestEnvironmentSetting() {
        // With no setting the default host is used. Choosing TEST_ENV_THREE switches the host, and
        // starting the test server keeps that host but adds the server's own port.
        assertEquals("https://clips.alpha.example", ServerUrls.baseUrl)
        TestEnv.setTestEnv(TestEnv.TEST_ENV_THREE)
        assertEquals("http://stage.web.beta.example", ServerUrls.baseUrl)
        val server = useServerStandIn()
        assertEquals("http://stage.web.beta.example:" + server.port(), ServerUrls.baseUrl)
    }

    @Test
    fun requestCarriesTheLoginCookiesAndParsesTheModel() {
        val server = useServerStandIn()
        AccountPrefs.setUserId("10001")
        AccountPrefs.setBusinessToken("token-10001")
        var reply: ModelBase<ConfigEvent>? = null
        // The reply arrives later through the subscribe callback, so the test polls for it.
        ApiService.create().track(TrackingType.USER_ACTIVE, null).subscribe { reply = it }
        waitUntil { reply != null }
        assertEquals(200, reply!!.status)
        assertEquals(1, reply!!.data.loginDayActive)
        val request = server.last("/api/tracking/act")
        // The saved user id travels as a cookie named userId, while the tracking type is sent as
        // the request parameter type.
        assertEquals("10001", request.cookies["userId"])
        assertEquals("USER_ACTIVE", request.param("type"))
    }

    @Test
    fun unknownLoginMakesTheServerAnswer401AndTheAppPostsLoginInvalid() {
        useServerStandIn()
        AccountPrefs.setUserId("10001")
        // The test server rejects this token with 401, which should make the app post on
        // login_invalid.
        AccountPrefs.setBusinessToken("expired")
        var invalid = false
        LiveEventBus.get<String>("login_invalid").observeForever { invalid = true }
        // Both handlers are empty, so the 401 error is swallowed here and the test only watches
        // for the login_invalid event.
        ApiService.create().track(TrackingType.USER_ACTIVE, null).subscribe({}, {})
        waitUntil { invalid }
        assertTrue(invalid)
    }
}
