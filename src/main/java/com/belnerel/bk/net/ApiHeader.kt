/*
 * Builds a fresh header map per call, joining fixed client fields with the access token read from
 * preferences at that moment, so a newly saved token applies on the next build.
 */
package com.belnerel.bk.net

import com.blankj.utilcode.util.SPStaticUtils
import net.library.http.header.HeaderProvider

/**
 * Common headers sent with every request.
 */
class ApiHeader : HeaderProvider {
    override fun buildHeaders(): Map<String, String> {
        val params = HashMap<String, String>()
        params["appVersion"] = "2.3.0"
        params["client"] = "android"
        params["token"] = SPStaticUtils.getString("SP_KEY_ACCESS_TOKEN")
        params["appId"] = "com.torrizo.bk"
        params["userType"] = "personal"
        return params
    }
}
