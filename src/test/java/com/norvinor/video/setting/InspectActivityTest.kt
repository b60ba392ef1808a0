/*
 * Checks the inspection page: saving a custom base URL, rejecting the custom environment when no
 * address is saved, and reading a value from a named preference file. Leaving the page after a
 * change starts ProcessPhoenix on the application, which the tests see as the next started
 * activity. Before each restart check, the ActivityManager is given one app task.
 */
package com.norvinor.video.setting

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import appserver.AppServer
import com.galbelix.commonbase.ServerUrls
import com.galbelix.commonbase.device.CommonPrefs
import com.galbelix.commonbase.util.TestEnv
import com.jakewharton.processphoenix.ProcessPhoenix
import com.norvinor.video.setting.activity.InspectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask

@RunWith(RobolectricTestRunner::class)
class InspectActivityTest {

    private fun open() = Robolectric.buildActivity(InspectActivity::class.java).setup()

    @Test
    fun baseUrlIsChangedAndReadBackAndTheAppRestarts() {
        val page = open()
        // The server stand-in's address, so requests built meanwhile still reach it.
        val url = "http://stage.web.beta.example:" + AppServer.get().port()
        // Saving a typed address switches to TEST_ENV_FOUR, makes the address the base URL and
        // moves the spinner to position 4.
        page.get().findViewById<EditText>(R.id.key_input_net)!!.setText(url)
        page.get().findViewById<TextView>(R.id.btn_save_net)!!.performClick()
        assertEquals(TestEnv.TEST_ENV_FOUR, TestEnv.getTestEnv())
        assertEquals(url, ServerUrls.baseUrl)
        assertEquals(4, page.get().findViewById<Spinner>(R.id.test_env_change_spinner)!!.selectedItemPosition)

        // Leaving the page after a change restarts the app in a new process.
        val activityManager = page.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The task list is set before the page leaves, because the restart is checked right after
        // destroy.
        shadowOf(activityManager).setAppTasks(listOf(ShadowAppTask.newInstance()))
        page.pause().stop().destroy()
        // ProcessPhoenix's activity, started from the application, shows that the restart was
        // requested.
        assertEquals(ProcessPhoenix::class.java.name, shadowOf(page.get().application).nextStartedActivity.component!!.className)

        // A fresh page reads the saved address back and shows it as the input's hint.
        val again = open()
        assertEquals(url, again.get().findViewById<EditText>(R.id.key_input_net)!!.hint)
        again.pause().stop().destroy()
    }

    @Test
    fun customEnvironmentWithoutAnAddressIsRejectedWithoutARestart() {
        // The default environment, with no custom address saved.
        TestEnv.setTestEnv(TestEnv.TEST_ENV_OFF)
        // Starts from the default environment with an empty saved address, so selecting position 4
        // has no address to use.
        TestEnv.setTestEnvInput("")
        val page = open()
        page.get().findViewById<Spinner>(R.id.test_env_change_spinner)!!.setSelection(4)
        // Spinner selection is reported through the main looper, so idle() runs that handler
        // before the environment is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TestEnv.TEST_ENV_OFF, TestEnv.getTestEnv())

        val activityManager = page.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).setAppTasks(listOf(ShadowAppTask.newInstance()))
        page.pause().stop().destroy()
        // No started activity means the unchanged environment caused no restart.
        assertNull(shadowOf(page.get().application).nextStartedActivity)
    }

    @Test
    fun readsAPreferenceKey() {
        CommonPrefs.putString("last_channel", "store")
        val page = open()
        val result = page.get().findViewById<TextView>(R.id.tv_query_result)!!
        // Fills in the preference file name, key and value type, taps query and returns the text
        // shown.
        val query = { key: String ->
            page.get().findViewById<EditText>(R.id.et_pref_name)!!.setText("common_pref")
            page.get().findViewById<EditText>(R.id.et_key_name)!!.setText(key)
            page.get().findViewById<EditText>(R.id.et_value_type)!!.setText("String")
            page.get().findViewById<TextView>(R.id.btn_query)!!.performClick()
            result.text.toString()
        }
        assertEquals("store", query("last_channel"))
        // A missing key shows the page's not-found message instead of an empty result.
        assertEquals("值不存在", query("no_such_key"))
        page.pause().stop().destroy()
    }
}
