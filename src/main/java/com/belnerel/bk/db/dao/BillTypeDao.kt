/*
 * Reads and writes bill types in bk_bill_type through Room. A delete only marks the row with
 * operator_type 2 and stamps update_time and version. The name, list, id-list and max-order
 * queries all skip such rows, so a deleted type stays in the table but vanishes from every read
 * except queryForBtId.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.db.BkDb
import com.belnerel.bk.db.table.BillType
import io.reactivex.Single

@Dao
abstract class BillTypeDao {

    @Insert
    abstract fun insert(billType: BillType)

    @Update
    abstract fun update(billType: BillType)

    @Insert
    abstract fun insert(typeList: List<BillType>)

    @Update
    abstract fun update(typeList: List<BillType>)

    /**
     * 删除 (operator_type = 2)
     */
    @Query("update bk_bill_type set update_time = :updateTime,version = :version,operator_type = 2 where bill_id = :billId")
    abstract fun deleteById(billId: String, updateTime: String, version: Long)

    /**
     * 服务端删除成功后的本地删除
     */
    fun deleteBillType(billType: BillType) {
        // Writes the billType's own updateTime and version, so the caller sets them to the new
        // values before calling.
        deleteById(billType.billId, billType.updateTime, billType.version)
    }

    /**
     * 按列表顺序保存排序, 返回保存的条数
     */
    fun saveBtOrder(typeList: List<BillType>): Single<Int> {
        return Single.fromCallable {
            BkDb.getInstance().runInTransaction(Runnable {
                // Each type's orderNum becomes its list position, so [A, B, C] gets 0, 1, 2 and
                // the Single emits 3; an empty list updates nothing and emits 0.
                typeList.forEachIndexed { index, billType -> billType.orderNum = index }
                update(typeList)
            })
            typeList.size
        }
    }

    @Query("select * from bk_bill_type where bill_id = :billId")
    abstract fun queryForBtId(billId: String): Single<BillType>

    /**
     * bill_id != billId keeps a type from clashing with its own name when it is renamed.
     */
    @Query("select * from bk_bill_type where group_id = :groupId and bill_id != :billId and book_id = :bookId and type = :type and name = :name and operator_type != 2")
    abstract fun getBtByName(groupId: String, billId: String, bookId: String, type: Int, name: String): BillType?

    @Query("select * from bk_bill_type where group_id = :groupId and book_id = :bookId and type = :type and operator_type != 2 order by order_num")
    abstract fun getBookBtList(groupId: String, bookId: String, type: Int): Single<List<BillType>>

    @Query("select * from bk_bill_type where group_id = :groupId and book_id = :bookId and operator_type != 2 order by order_num")
    abstract fun getBookBtIgnoreTypeList(groupId: String, bookId: String): List<BillType>

    @Query("select bill_id from bk_bill_type where book_id in (:bookIds) and name = :name and operator_type != 2")
    abstract fun getBillIdsInBooksWithName(bookIds: List<String>, name: String): List<String>

    /**
     * The maximum is taken over live rows of one book in one group.
     */
    @Query("select max(order_num) from bk_bill_type where group_id = :groupId and book_id = :bookId  and operator_type != 2")
    abstract fun getMaxOrder(groupId: String, bookId: String): Int
}
