package com.galbelix.commonbase.base.presenter

import com.uber.autodispose.n

/**
 * A view is handed its presenter through setPresenter rather than creating it.
 */
interface PresenterView<T> {
    val lifecycleProvider: n
    fun setPresenter(presenter: T)
}
