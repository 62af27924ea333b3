/*
 * Queues a one-time ImageUploadWorker under the unique name "syncImage"; APPEND chains each new
 * request after any pending one, so uploads run one after another.
 */
package com.belnerel.bk.sync

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.belnerel.bk.BkApp

object ImageSyncScheduler {
    fun enqueueImageSync(){
        val request = OneTimeWorkRequest.Builder(ImageUploadWorker::class.java).build()
        // 单例，任务不游离，不脱钩
        val workManager = WorkManager.getInstance(BkApp.requireAppContext)
        // 任务分为 一个一个执行, 和并发执行.许多小任务，一个一个执行比较好；很多独立的小任务，还想分发出去，身边好多帮手，可以让大家都干起来
        // 前次已经存在的任务，保存 附加
        workManager.beginUniqueWork("syncImage", ExistingWorkPolicy.APPEND, request).enqueue()
    }
}
