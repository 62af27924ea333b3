/*
 * Declares insert, update and per-user lookup of UserVip rows; the lookup may return null.
 */
package com.belnerel.bk.db.dao

import com.belnerel.bk.db.table.UserVip

abstract class UserVipDao {

    abstract fun insert(userVip: UserVip)

    abstract fun update(userVip: UserVip)

    abstract fun getUserVip(userId: String): UserVip?
}
