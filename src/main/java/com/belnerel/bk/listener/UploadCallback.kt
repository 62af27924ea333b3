package com.belnerel.bk.listener

import com.alibaba.sdk.android.oss.model.c_2

/**
 * Two upload hooks, onStart and onUploaded; no failure hook is declared.
 */
interface UploadCallback {
    fun onStart()
    fun onUploaded(result: c_2)
}
