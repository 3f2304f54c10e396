/*
 * Runs one joined query over Phase1 for a habit id and maps the rows to Habit, inside a
 * transaction. It has no write methods.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.welvovik.habittrackerapp.business.Habit

@Dao
interface ProgressDao {

    @Transaction
    @Query("SELECT * FROM Phase1 INNER JOIN Phase1 ON Phase1.habitId = Phase1.id INNER JOIN Phase1 on Phase1.id = Phase1.linkId WHERE Phase1.id = :habitId")
    fun getGoodPhases(habitId: String): List<Habit>

}
