/*
 * Stores Checkpoint rows in Phase3: single writes come from BaseDao, and list writes and a read by
 * habitId are declared here. setStepLastDone writes every Phase3 row with that habitId, not one
 * step.
 */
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
    fun insertAll(steps: List<Checkpoint>)

    @Update
    fun updateAll(steps: List<Checkpoint>)

    @Delete
    fun deleteAll(steps: List<Checkpoint>)

    /**
     * Returns an empty list when the habit has no steps.
     */
    @Transaction
    @Query("SELECT * FROM Phase3 where habitId = :habitId")
    fun getStepsForPhase(habitId: String): List<Checkpoint>

    /**
     * Sets the step's last done day (an epoch day); null clears it.
     */
    @Query("UPDATE Phase3 SET syncInfo_dateModified = :time where habitId is :habitId")
    fun setStepLastDone(habitId: String, time: Long?)
}
