package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update
import com.welvovik.habittrackerapp.business.Phase3

@Dao
interface TagDao : BaseDao<Phase3> {

    @Insert
    fun insertAll(people: List<Phase3>)

    @Update
    fun updateAll(people: List<Phase3>)

    @Delete
    fun deleteAll(people: List<Phase3>)
}
