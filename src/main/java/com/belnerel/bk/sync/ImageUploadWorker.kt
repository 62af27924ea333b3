/*
 * Uploads the pending images of the current user and group in the background. It keeps only images
 * whose trade can still be found and whose operatorType is not 2. For each image with a local file
 * it uploads the file, marks the image uploaded and saves it. It reports success in every case.
 */
package com.belnerel.bk.sync

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.belnerel.bk.BkApp
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.IMAGE_STATE_UPLOAD_YES
import com.belnerel.bk.util.CameraHelper

class ImageUploadWorker constructor(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        // 1.获得需要上传的图片
        val images = BkDb.instance.imageDao().queryUploadImage(BkApp.currUserId,
            BkApp.currGroupId)

        // 2.过滤已经被删除的图片
        val tradeDao = BkDb.instance.tradeDao()
        val waitUploadImages = images.filter {
            val tradeId = it.foreignId
            val trade = tradeDao.getTradeByTradeIdIgnoreDelete(tradeId)
            // An image whose trade is missing is dropped here, as is one whose trade has
            // operatorType 2.
            trade != null && trade.operatorType != 2
        }

        // 3.上传
        val files = waitUploadImages.map { image ->
            val file = CameraHelper.findUploadedFile(BkApp.requireAppContext, image.imageName)
            // An image with no local file is skipped and keeps its upload state unchanged.
            file?.also {
                BkApp.requireOssService.uploadImage(image.imageName, file.absolutePath)
                image.uploadState = IMAGE_STATE_UPLOAD_YES
                BkDb.instance.imageDao().update(image)
            }
        }
        // 4.返回结果
        return Result.success()
    }
}
