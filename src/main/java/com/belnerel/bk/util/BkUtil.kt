package com.belnerel.bk.util

import android.content.Context
import android.content.pm.PackageManager

object BkUtil {

    /**
     * application 的 meta-data
     */
    fun getMetaData(ctx: Context, key: String): String? {
        val info = ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(key)
    }
}
