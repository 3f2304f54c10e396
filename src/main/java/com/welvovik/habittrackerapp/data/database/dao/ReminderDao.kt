package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.welvovik.habittrackerapp.business.Checkpoint

@Dao
interface ReminderDao : BaseDao<Checkpoint> {
    @Insert
    fun insertAll(people: List<Checkpoint>)

    @Update
    fun updateAll(people: List<Checkpoint>)

    @Delete
    fun deleteAll(people: List<Checkpoint>)

    @Transaction
    @Query("SELECT * FROM Phase3 where habitId = :habitId")
    fun getRemindersForHabit(habitId: String): List<Checkpoint>

    /**
     * Sets the modification time on every reminder of the habit. A null time stores null.
     */
    @Query("UPDATE Phase3 SET syncInfo_dateModified = :time where habitId is :habitId")
    fun setReminderTime(habitId: String, time: Long?)
}
