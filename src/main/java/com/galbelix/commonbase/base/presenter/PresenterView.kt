/*
 * Contract for a view that receives its presenter and supplies an AutoDispose scope.
 */
package com.galbelix.commonbase.base.presenter

import com.uber.autodispose.ScopeProvider

interface PresenterView<T> {
    val lifecycleProvider: ScopeProvider
    fun setPresenter(presenter: T)
}
