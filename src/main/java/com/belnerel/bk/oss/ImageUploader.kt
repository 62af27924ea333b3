/*
 * Wraps an OSSClient and a single bucket. uploadImage stores a local file under an object key and
 * blocks until done. getObject fetches a key asynchronously and maps the SDK's success or failure
 * onto UploadCallback. ImageDownloader reuses the internal overload to send requests with
 * processing options.
 */
package com.belnerel.bk.oss

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.belnerel.bk.listener.UploadCallback

/**
 * 图片存取 (OSS bucket)
 */
class ImageUploader(val oss: OSSClient, val bucket: String) {

    /**
     * 上传本地图片, 在调用线程上执行
     */
    fun uploadImage(name: String, path: String): PutObjectResult {
        // name is the object key, and path is the local file that is read for upload. SDK errors
        // are thrown to the caller.
        return oss.putObject(PutObjectRequest(bucket, name, path))
    }

    /**
     * 下载图片; 成功时 onUploaded, 失败时 onStart (调用方在 onStart 里提示加载失败)
     */
    fun getObject(name: String, callback: UploadCallback) {
        getObject(GetObjectRequest(bucket, name), callback)
    }

    /**
     * Takes a prepared request, so callers can add options such as image processing before the
     * fetch.
     */
    internal fun getObject(request: GetObjectRequest, callback: UploadCallback) {
        oss.asyncGetObject(request, object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
            override fun onSuccess(request: GetObjectRequest, result: GetObjectResult) {
                // The GetObjectResult is handed over as it is. The caller reads the content from
                // it.
                callback.onUploaded(result)
            }

            override fun onFailure(request: GetObjectRequest, clientException: ClientException?,
                                   serviceException: ServiceException?) {
                // Both exceptions are dropped here, so the callback only learns that the fetch
                // failed, not why.
                callback.onStart()
            }
        })
    }
}
