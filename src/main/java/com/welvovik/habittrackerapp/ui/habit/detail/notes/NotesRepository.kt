/*
 * Passes a habit's notes request straight to the database NoteRepository and returns its Single
 * unchanged.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.notes

import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.data.database.NoteRepository
import io.reactivex.Single

class NotesRepository(private val notesStorage: NoteRepository) {

    fun getNotes(habitId: String): Single<List<Note>> {
        return notesStorage.getNotesForHabit(habitId)
    }
}
