package com.galbelix.commonbase.ad

import android.app.Application

/**
 * Application初始化相关操作的回调
 */
interface ApplicationInitListener {

    /**
     * Application 初始化的时候调用
     * 注意，如果此处执行敏感操作会注意违反相关类似《隐私政策》
     */
    fun onApplicationInit(application: Application)

    /**
     * Application 在用户同意相关《隐私政策》后调用
     *
     * 注意，如果此处执行敏感操作需确保在同意相关类似《隐私政策》之后再执行
     */
    fun onApplicationInitAfterPrivacyAgree(application: Application) {
    }
}
