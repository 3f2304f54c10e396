package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update
import com.welvovik.habittrackerapp.business.PhaseEntity

@Dao
interface TagDao : BaseDao<PhaseEntity> {

    @Insert
    fun insertAll(people: List<PhaseEntity>)

    @Update
    fun updateAll(people: List<PhaseEntity>)

    @Delete
    fun deleteAll(people: List<PhaseEntity>)
}
