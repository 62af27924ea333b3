/*
 * Fetches a resized copy of an object from the uploader's bucket through the OSS image-processing
 * option. For example, width 200 and height 100 send image/resize,m_fill,w_200,h_100. The result
 * reaches the callback the same way ImageUploader.getObject reports it.
 */
package com.belnerel.bk.oss

import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.belnerel.bk.listener.UploadCallback

/**
 * 缩略图下载 (图片处理 endpoint)
 */
class ImageDownloader(private val uploader: ImageUploader) {

    fun downloadImage(name: String, width: Int, height: Int, callback: UploadCallback) {
        val request = GetObjectRequest(uploader.bucket, name)
        request.setxOssProcess("image/resize,m_fill,w_$width,h_$height")
        uploader.getObject(request, callback)
    }
}
