/*
 * Checks that CustomToast puts its message into the tv_msg view of its own layout and places the
 * toast at the centre, by reading the toast Robolectric recorded last.
 */
package com.galbelix.commonres.widget

import android.widget.TextView
import android.widget.Toast
import org.robolectric.RuntimeEnvironment
import com.galbelix.commonres.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CustomToastTest {

    @Test
    fun showsItsTextCentred() {
        CustomToast.makeTextWithDuration(RuntimeEnvironment.getApplication(), "已复制", Toast.LENGTH_SHORT).show()

        val toast = ShadowToast.getLatestToast()
        // The text is read from the custom view inflated for the toast, which is why the view is
        // looked up by R.id.tv_msg.
        assertEquals("已复制", toast.view!!.findViewById<TextView>(R.id.tv_msg)!!.text.toString())
        assertEquals(android.view.Gravity.CENTER, toast.gravity)
    }
}
