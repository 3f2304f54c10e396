/*
 * Writes PhaseEntity rows singly through BaseDao or in lists. The list insert aborts on a
 * duplicate key, and the list update changes only existing rows.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update
import com.welvovik.habittrackerapp.business.PhaseEntity

@Dao
interface TagDao : BaseDao<PhaseEntity> {

    @Insert
    fun insertAll(phases: List<PhaseEntity>)

    @Update
    fun updateAll(phases: List<PhaseEntity>)

    @Delete
    fun deleteAll(phases: List<PhaseEntity>)
}
