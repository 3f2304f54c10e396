/*
 * Shared single-row writes for DAOs of entity T. insert upserts by primary key, so inserting an
 * existing row updates it.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Delete
import androidx.room.OnConflictStrategy
import androidx.room.Update
import androidx.room.Upsert

interface BaseDao<T> {
    @Upsert
    fun insert(entity: T)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(entity: T)

    @Delete
    fun delete(entity: T)
}
