/*
 * Writes SkipRecord rows through BaseDao and reads SkippedNote rows from skipped_notes by note id
 * or habit id. The note repository counts these lists and groups them by note.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.welvovik.habittrackerapp.data.database.SkipRecord
import com.welvovik.habittrackerapp.data.model.SkippedNote

@Dao
interface SkipDao : BaseDao<SkipRecord> {

    @Transaction
    @Query("SELECT * FROM skipped_notes where id IS :noteId")
    fun getSkipsForNote(noteId: String): List<SkippedNote>

    @Transaction
    @Query("SELECT * FROM skipped_notes where habitId IS :habitId")
    fun getSkipsForHabit(habitId: String): List<SkippedNote>
}
