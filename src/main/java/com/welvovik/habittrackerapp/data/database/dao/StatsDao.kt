/*
 * Reads TrackableDoneEventsJoin rows from Trackable2, for one habit or for all, with the largest
 * days first. Each Single emits once on subscribe; there are no writes.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.welvovik.habittrackerapp.business.TrackableDoneEventsJoin
import io.reactivex.Single

@Dao
interface StatsDao {

    @Transaction
    @Query("SELECT appliesTo, days, days FROM Trackable2 where appliesTo = :habitId ORDER BY days DESC")
    fun observeDoneEventsForHabit(habitId: String): Single<List<TrackableDoneEventsJoin>>

    /**
     * Same columns and order as observeDoneEventsForHabit, without the habit filter.
     */
    @Query("SELECT appliesTo, days, days FROM Trackable2 ORDER BY days DESC")
    fun observeAllDoneEvents(): Single<List<TrackableDoneEventsJoin>>
}
