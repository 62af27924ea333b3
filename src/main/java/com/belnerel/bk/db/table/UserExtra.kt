/*
 * Holds one user's bk_user_extra row: the current group, book set, book or project, and the lock
 * settings. Two checks read the lock fields.
 */
package com.belnerel.bk.db.table

/**
 * 用户的当前选择与设置 (bk_user_extra)
 */
data class UserExtra(
        var userId: String = "",
        var currGroupId: String = "",
        var currBookSetId: String = "",
        var currBookId: String = "",
        var currProjectId: String? = null,
        /**
         * 1 账本, 2 项目
         */
        var currType: Int = 1,
        var useCommodity: Int = 1,
        /**
         * 数字密码
         */
        var digitalPwd: String? = null,
        /**
         * 指纹密码 1 开启
         */
        var openFingerprintPwd: Int = 0,
        var addTime: String = "",
        var updateTime: String = "",
        var operatorType: Int = 0
) {

    /**
     * A null and an empty string both count as having no digital password.
     */
    fun hasDigitalPwd(): Boolean {
        return !digitalPwd.isNullOrEmpty()
    }

    fun hasFingerprintPwd(): Boolean {
        // Only the value 1 counts as on. Any other value reads as off.
        return openFingerprintPwd == 1
    }
}
