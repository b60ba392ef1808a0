/*
 * Checks that DialogManager asks its checkers from the highest priority down and emits true once
 * one shows its dialog. A second run on the same activity is expected to emit false.
 */
package com.galbelix.commonbase.dialog

import androidx.appcompat.app.AppCompatActivity
import com.galbelix.commonbase.device.CommonPrefs
import com.norvinor.video.waitUntil
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DialogManagerTest {
    private val asked = ArrayList<String>()

    /**
     * Each check records its priority in asked, then emits the fixed shows answer.
     */
    private inner class Checker(override val priority: Int, private val shows: Boolean) : DialogChecker {
        override fun checkDialog(activity: AppCompatActivity, reCheck: Boolean): Observable<Boolean> =
            Observable.fromCallable { asked.add("p$priority"); shows }
    }

    @Test
    fun checkersRunByPriorityUntilOneShowsItsDialog() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The feed's login guide, a checker the app's start adds, has been shown already.
        CommonPrefs.putBoolean("show_guide_login", true)
        // The anonymous delegating object is a different class from Checker while still giving
        // priority 1 and a dialog that shows.
        DialogManager.addChecker(object : DialogChecker by Checker(1, true) {})
        DialogManager.addChecker(Checker(5, false))
        val results = ArrayList<Boolean>()
        DialogManager.checkDialogs(activity, false).subscribe { results.add(it) }
        waitUntil { results.isNotEmpty() }
        // p5, which shows nothing, is asked before p1, which shows its dialog.
        assertEquals(listOf("p5", "p1"), asked)
        assertEquals(listOf(true), results)

        DialogManager.checkDialogs(activity, false).subscribe { results.add(it) }
        // There is no wait before this check, so the second run must emit false within subscribe
        // itself.
        assertEquals(listOf(true, false), results)
    }
}
