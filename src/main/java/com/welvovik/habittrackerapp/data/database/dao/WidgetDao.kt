/*
 * Reads ScheduledTrackable rows from Phase1 whose linkId matches the habit id, in a transaction,
 * as a Single that emits once when subscribed.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.welvovik.habittrackerapp.business.ScheduledTrackable
import io.reactivex.Single

@Dao
interface WidgetDao {

    @Transaction
    @Query("SELECT * FROM Phase1 where linkId = :habitId")
    fun observeTrackableForReminder(habitId: String): Single<List<ScheduledTrackable>>
}
