/*
 * Marks a Room DAO that declares no queries of its own.
 */
package com.belnerel.bk.db.dao

import androidx.room.Dao

@Dao
abstract class DataSyncDao
