/*
 * Implements TaskService by returning the TaskFragment class, leaving the caller to create the
 * fragment instance from it.
 */
package com.norvinor.video.task.service

import com.norvinor.video.task.export.service.TaskService
import com.meituan.robust.ChangeQuickRedirect
import com.galbelix.commonbase.base.BaseFragment2
import com.norvinor.video.task.fragment.TaskFragment

class TaskServiceImpl : TaskService {
    override fun getTaskFragment(): Class<out BaseFragment2>? {
        return TaskFragment::class.java
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
