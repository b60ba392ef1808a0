/*
 * Checks that the image loader fetches a picture from the test server returned by useServerStandIn
 * and puts it into an ImageView. A Robolectric view is passed through the loader's builder chain
 * with a URL and a 64 by 64 size.
 */
package com.galbelix.commonbase.imageloader

import android.widget.ImageView
import com.galbelix.commonbase.ServerUrls
import com.galbelix.commonbase.imageloader.api.ImageLoader
import com.norvinor.video.useServerStandIn
import com.norvinor.video.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    @Test
    fun loadsAPictureFromTheServerIntoTheView() {
        val server = useServerStandIn()
        val view = ImageView(RuntimeEnvironment.getApplication())
        ImageLoader.with(view.context).setUrl(ServerUrls.baseUrl + "/img/cover1.png").setSize(64, 64).into(view)
        // Loading finishes after into() returns, so the test polls until the view has a drawable
        // and the server has recorded a request for that path.
        waitUntil(10000) { view.drawable != null && server.last("/img/cover1.png") != null }
    }
}
