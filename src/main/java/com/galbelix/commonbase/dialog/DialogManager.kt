/*
 * Runs the registered dialog checkers in priority order and reports whether any of them produced a
 * dialog. checkDialogs chains each checker's Observable with concatWith, so the checkers are
 * subscribed one after another on the io scheduler. The chain stops at the first true value. If no
 * checker emits true, the stream completes without emitting anything. The checkedThisSession flag
 * is set only when a true value passes. After that, later calls return false at once unless
 * reCheck is true.
 */
package com.galbelix.commonbase.dialog

import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

object DialogManager {

    /**
     * Kept in step with checkerNames, which exists only to detect duplicates.
     */
    private val checkers = ArrayList<DialogChecker>()
    private val checkerNames = ArrayList<String>()

    private var checkedThisSession = false

    // Only one checker per class is registered, keyed by its simple name.
    fun addChecker(dialogChecker: DialogChecker) {
        // A second instance of an already registered class is ignored, even if it is configured
        // differently.
        val checkerName = dialogChecker.javaClass.simpleName
        if (!checkerNames.contains(checkerName)) {
            checkers.add(dialogChecker)
            checkerNames.add(checkerName)
        }
    }

    fun checkDialogs(activity: AppCompatActivity?, reCheck: Boolean): Observable<Boolean> {
        if (activity == null) return Observable.just(false)
        // Sorted again on every call, highest priority first; for example, priorities 1, 5, 3 run
        // as 5, 3, 1.
        checkers.sortWith(PriorityComparator)
        // Once dialogs have been checked, they are only checked again on request.
        if (!checkedThisSession || reCheck) {
            var observable = checkers[0].checkDialog(activity, reCheck)
            for (i in 1 until checkers.size) {
                observable = observable.concatWith(
                    checkers[i].checkDialog(
                        activity,
                        reCheck
                    )
                )
            }
            return observable
                .subscribeOn(Schedulers.io())
                .filter(IdentityPredicate)
                .firstElement()
                .toObservable()
                .doOnNext(MarkCheckedConsumer)
        } else {
            return Observable.just(false)
        }
    }

    // Higher priority first.
    private object PriorityComparator : Comparator<DialogChecker> {
        override fun compare(dialog1: DialogChecker, dialog2: DialogChecker): Int {
            // Subtraction puts the higher priority first: with dialog1 at 5 and dialog2 at 3 the
            // result is -2, so dialog1 sorts ahead.
            return dialog2.priority - dialog1.priority
        }
    }

    /**
     * Lets only true values through, so false results from checkers are dropped.
     */
    private object IdentityPredicate : Predicate<Boolean> {
        override fun test(bool: Boolean): Boolean {
            return bool
        }
    }

    /**
     * Reached only when a true value has passed the filter.
     */
    private object MarkCheckedConsumer : Consumer<Boolean?> {
        override fun accept(aBoolean: Boolean?) {
            checkedThisSession = true
        }

    }
}
