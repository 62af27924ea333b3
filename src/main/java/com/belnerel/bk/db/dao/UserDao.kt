/*
 * Declares insert, update and lookup of user rows, plus getCurrUser, which loads the user whose id
 * is stored in shared preferences.
 */
package com.belnerel.bk.db.dao

import com.blankj.utilcode.util.SPUtils
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.User

abstract class UserDao {

    abstract fun insert(user: User)

    abstract fun update(user: User)

    fun getCurrUser(): User {
        val userId = SPUtils.getInstance().getString("SP_KEY_USER_ID")
        val userDao = BkDb.getInstance().userDao()
        return userDao.getUserById(userId)
    }

    abstract fun getUserById(userId: String): User

    abstract fun getVisitorUser(): User
}
