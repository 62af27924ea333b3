/*
 * Keeps image rows linked to other records by foreign_id. Images can be fetched by owner, by name,
 * or by owner and operator_type. Both deletes are also scoped to one version and return how many
 * rows were removed.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.belnerel.bk.db.table.Image
import io.reactivex.Single

@Dao
abstract class ImageDao {

    @Insert
    abstract fun insert(image: Image)

    @Insert
    abstract fun insert(images: List<Image>)

    @Update
    abstract fun update(image: Image)

    @Query("select * from image where foreign_id = :foreignId")
    abstract fun getImageByForeignId(foreignId: String): Single<List<Image>>

    /**
     * limit 1 picks a single row when several share a name. LoanDao calls this to decide between
     * insert and update.
     */
    @Query("select * from image where image_name = :name limit 1")
    abstract fun queryImageByName(name: String): Image?

    @Query("delete from image where foreign_id = :foreignId and image_name = :name and version = :version")
    abstract fun deleteImageByName(name: String, foreignId: String, version: Long): Int

    /**
     * Only rows whose version equals the given value are removed. The returned Int is the deleted
     * row count, which is 0 when nothing matched.
     */
    @Query("delete from image where foreign_id = :foreignId and operator_type = :operatorType and version = :version")
    abstract fun deleteImageByForeignId(foreignId: String, operatorType: String, version: Long): Int

    @Query("select * from image where foreign_id = :foreignId and operator_type = :operatorType")
    abstract fun queryUploadImage(foreignId: String, operatorType: String): List<Image>
}
