/*
 * Reads and writes per-user rows of bk_user_extra; a missing user yields null.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.db.table.UserExtra
import io.reactivex.Single

@Dao
abstract class UserExtraDao {

    @Query("select * from bk_user_extra where user_id = :userId")
    abstract fun getUserExtra(userId: String): UserExtra?

    @Insert
    abstract fun insert(userExtra: UserExtra)

    @Update
    abstract fun update(userExtra: UserExtra)

    /**
     * Runs the update on subscription and emits true whenever it returns, even if no row matched;
     * a thrown error ends the Single.
     */
    fun updateUserExtra(userExtra: UserExtra): Single<Boolean> {
        return Single.fromCallable {
            update(userExtra)
            true
        }
    }
}
