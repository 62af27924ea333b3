/*
 * Start-up settings held as strings, such as ad ids, contact groups and an ad display type; each
 * defaults to empty.
 */
package com.belnerel.bk.bean.net

data class StartConfig(
        val gdtAppId: String = "",
        val splashPosId: String = "",
        val qqGroupKey: String = "",
        val qqGroup: String = "",
        val weiXin: String = "",
        val showAdType: String = ""
)
