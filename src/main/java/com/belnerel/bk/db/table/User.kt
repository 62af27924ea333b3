package com.belnerel.bk.db.table

import com.belnerel.bk.db.BkDb
import com.belnerel.bk.util.DateUtils

/**
 * 用户 (bk_user)
 */
data class User(
        var userId: String = "",
        var nickname: String? = null,
        var mobile: String? = null,
        var gender: String = "",
        var icon: String? = null,
        var location: String = "",
        var birthday: String = "",
        var registerType: Int = 0,
        var userType: String = "",
        var addTime: String = "",
        var updateTime: String = "",
        var operatorType: Int = 0,
        /**
         * 0 游客 (UserDao.getVisitorUser)
         */
        var userIsVisitor: Int = 0,
        /**
         * not a column
         */
        var version: Long = 0
) {

    /**
     * bk_user_extra row of this user, read on first use
     */
    var userExtra: UserExtra = UserExtra()
        get() {
            if (field.userId.isEmpty() && userId.isNotEmpty()) {
                field = BkDb.instance.userExtraDao().getUserExtra(userId) ?: field
            }
            return field
        }

    /**
     * bk_user_vip row of this user, read on first use
     */
    var userVip: UserVip = UserVip()
        get() {
            if (field.userId.isEmpty() && userId.isNotEmpty()) {
                field = BkDb.instance.userVipDao().getUserVip(userId) ?: field
            }
            return field
        }

    /**
     * vip_type 0 is a free user; a paid one is a VIP up to and including its end date
     */
    val isUserVip: Boolean
        get() = userVip.vipType != 0 && userVip.endTime >= DateUtils.formatToday()

    fun userIsVisitor(): Boolean {
        return userIsVisitor == 0
    }
}
