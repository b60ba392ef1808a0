package com.galbelix.commonbase.dialog

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable

/**
 * One of the dialogs that may show at start. [DialogManager] asks the checkers in order of
 * priority, highest first, and stops at the first that shows its dialog.
 */
interface DialogChecker {
    val priority: Int

    /**
     * Shows the dialog when its conditions hold, and emits whether it did.
     */
    fun checkDialog(activity: AppCompatActivity, reCheck: Boolean): Observable<Boolean>
}
