/*
 * Reads notes by id or by habit id; IS matches like = for these non-null parameters. getNotesById
 * returns an empty list when no note has the id.
 */
package com.welvovik.habittrackerapp.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.welvovik.habittrackerapp.business.Note
import io.reactivex.Single

@Dao
interface NoteDao : BaseDao<Note> {

    @Query("SELECT * FROM notes where id is :id")
    fun getNotesById(id: String): List<Note>

    @Query("SELECT * FROM notes where habitId is :habitId")
    fun getNotesForHabit(habitId: String): List<Note>

    /**
     * Same query as getNotesForHabit, deferred until subscribe; for a habit with no notes it emits
     * an empty list.
     */
    @Query("SELECT * FROM notes where habitId is :habitId")
    fun observeNotesForHabit(habitId: String): Single<List<Note>>
}
