package com.norvinor.video.activity

import android.content.Intent
import android.net.Uri
import com.galbelix.commonbase.ServerUrls
import com.galbelix.webview.activity.CommonWebViewActivity
import com.norvinor.video.useServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DummyActivityTest {

    private fun open(link: String): Intent? {
        val dummy = Robolectric.buildActivity(DummyActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        assertTrue(dummy.isFinishing)
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun lianjiLinkIsRoutedToItsScreenWithItsParameters() {
        useServerStandIn()
        val page = ServerUrls.baseUrl + "/#/agreement"
        val next = open("lianji://main/commonWebView?url=" + Uri.encode(page))!!
        assertEquals(CommonWebViewActivity::class.java.name, next.component!!.className)
        assertEquals(page, next.getStringExtra("url"))
    }

    @Test
    fun linkToAnUntrustedPageIsDropped() {
        assertNull(open("lianji://main/commonWebView?url=" + Uri.encode("https://elsewhere.example/x")))
    }
}
