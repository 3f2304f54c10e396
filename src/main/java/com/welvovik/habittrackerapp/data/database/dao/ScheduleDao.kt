/*
 * Reads PhaseSchedule rows for one day number, and for a habit reads schedule items as
 * ScheduledPhase and schedule rules as CurrentPhase. Writes come from BaseDao.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.welvovik.habittrackerapp.business.CurrentPhase
import com.welvovik.habittrackerapp.business.ScheduledPhase
import com.welvovik.habittrackerapp.business.PhaseSchedule

@Dao
interface ScheduleDao : BaseDao<PhaseSchedule> {

    @Query("SELECT * FROM schedules where day is :day")
    fun getSchedulesByDay(day: Int): List<PhaseSchedule>

    @Transaction
    @Query("SELECT * FROM schedule_items where habitId is :habitId")
    fun getScheduledPhasesForHabit(habitId: String): List<ScheduledPhase>

    /**
     * Returns a list, empty when no rule has this habitId, though the name reads singular.
     */
    @Transaction
    @Query("SELECT * FROM schedule_rules where habitId is :habitId")
    fun getCurrentPhaseForHabit(habitId: String): List<CurrentPhase>
}
