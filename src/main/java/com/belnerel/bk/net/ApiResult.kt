package com.belnerel.bk.net

/**
 * Response wrapper returned by the server; code 200 means success.
 */
data class ApiResult<T>(
    val code: Int = 0,
    val desc: String = "",
    val data: T? = null,
    val time: String = ""
) {
    /**
     * Only 200 counts as success; an ApiResult built without a code defaults to 0 and fails this
     * check.
     */
    fun isResultOk() = code == 200

    override fun toString(): String {
        return "code=$code, desc=$desc, data=$data,time=$time"
    }
}
