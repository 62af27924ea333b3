package com.belnerel.bk.csj

import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk

/**
 * 穿山甲广告 SDK 的 TTAdManager
 */
object TTAdManagerHolder {

    fun get(): TTAdManager {
        return TTAdSdk.getAdManager()
    }
}
