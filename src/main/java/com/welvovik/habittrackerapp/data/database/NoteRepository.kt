/*
 * Note storage contract: writes return Completable and reads return Single. Skips are recorded per
 * note, habit and date.
 */
package com.welvovik.habittrackerapp.data.database

import com.welvovik.habittrackerapp.business.Note
import io.reactivex.Completable
import io.reactivex.Single
import org.threeten.bp.LocalDate

interface NoteRepository {
    fun skipNote(note: Note, date: LocalDate, habitId: String): Completable

    fun insertNote(note: Note): Completable

    fun updateNote(note: Note): Completable

    fun deleteNote(note: Note): Completable

    fun getNotesForHabit(habitId: String): Single<List<Note>>

    fun getNote(id: String): Single<Note>

    /**
     * Returns one note per skipped note id, with count set to its number of skips.
     */
    fun getSkippedNotes(habitId: String, date: LocalDate): Single<List<Note>>

    fun unskipNote(noteId: String, habitId: String, date: LocalDate): Completable
}
