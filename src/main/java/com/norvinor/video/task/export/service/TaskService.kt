package com.norvinor.video.task.export.service

import com.galbelix.commonbase.base.BaseFragment2

/**
 * Task模块对外服务
 *
 */
interface TaskService {
    // 获取任务页Fragment
    fun getTaskFragment(): Class<out BaseFragment2>?
}
