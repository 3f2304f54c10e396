/*
 * Reads and writes Reminder rows kept in the Profile table, either all of them or those of one
 * habitId. The observe queries return a Single that runs on subscribe and emits one snapshot, not
 * later changes.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.welvovik.habittrackerapp.business.Reminder
import io.reactivex.Single

@Dao
interface ProfileDao : BaseDao<Reminder> {
    @Query("SELECT * FROM Profile")
    fun observeReminders(): Single<List<Reminder>>

    @Query("SELECT * FROM Profile where Profile.habitId = :habitId")
    fun observeRemindersForPhase(habitId: String): Single<List<Reminder>>

    /**
     * Blocking twin of observeRemindersForPhase, for callers already off the main thread.
     */
    @Query("SELECT * FROM Profile where Profile.habitId = :habitId")
    fun getRemindersForPhase(habitId: String): List<Reminder>


    @Insert
    fun insertAll(reminders: List<Reminder>)

    /**
     * Changes only rows whose primary key already exists; the others are passed over.
     */
    @Update
    fun updateAll(reminders: List<Reminder>)

    @Delete
    fun deleteAll(reminders: List<Reminder>)

}
