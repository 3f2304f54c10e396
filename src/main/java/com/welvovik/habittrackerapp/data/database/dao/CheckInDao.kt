/*
 * Reads DoneEvent rows for a habit by linkId. observeCheckIns also keeps only rows that pass
 * isAvailable(start, end, date), and it runs when its Single is subscribed.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.welvovik.habittrackerapp.business.DoneEvent
import io.reactivex.Single
import org.threeten.bp.LocalDate

@Dao
interface CheckInDao : BaseDao<DoneEvent> {
    @Transaction
    @Query("SELECT * FROM Phase where linkId = :habitId AND isAvailable(start, end, :date)")
    fun observeCheckIns(habitId: String, date: LocalDate): Single<List<DoneEvent>>

    @Transaction
    @Query("SELECT * FROM Phase where linkId = :habitId")
    fun getCheckInsForHabit(habitId: String): List<DoneEvent>
}
