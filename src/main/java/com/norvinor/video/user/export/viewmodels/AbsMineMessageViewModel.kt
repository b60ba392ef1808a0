/*
 * Abstract ViewModel holding message and unread counts as LiveData that start at 0; subclasses
 * implement load(context).
 */
package com.norvinor.video.user.export.viewmodels

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class AbsMineMessageViewModel : ViewModel() {

    val messageCount = MutableLiveData<Int>(0)
    val unreadCount = MutableLiveData<Int>(0)

    abstract fun load(context : Context)

}
