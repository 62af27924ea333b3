/*
 * A two-step callback: onStart, then onUploaded, which carries an OSS GetObjectResult.
 */
package com.belnerel.bk.listener

import com.alibaba.sdk.android.oss.model.GetObjectResult

interface UploadCallback {
    fun onStart()
    fun onUploaded(result: GetObjectResult)
}
