/*
 * Wraps the note storage so every read and write is subscribed on the io scheduler. Each method
 * passes its arguments on unchanged, and callers switch back to the main thread themselves.
 * Nothing runs until the returned Completable or Single is subscribed.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.note.detail

import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.data.database.NoteRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate

class NotesRepository(
    private val notesStorage: NoteRepository
) {

    fun addNote(note: Note): Completable {
        return notesStorage.insertNote(note).subscribeOn(Schedulers.io())
    }

    /**
     * Links a skip reason to a habit on a date through skipNote; removeSkippedNoteEntry undoes
     * this through unskipNote.
     */
    fun addSkippedNote(note: Note, date: LocalDate, habitId: String): Completable {
        return notesStorage.skipNote(note, date, habitId).subscribeOn(Schedulers.io())
    }

    fun deleteNote(note: Note): Completable {
        return notesStorage.deleteNote(note).subscribeOn(Schedulers.io())
    }

    fun getSkippedNotes(habitId: String, date: LocalDate): Single<List<Note>> {
        return notesStorage.getSkippedNotes(habitId, date).subscribeOn(Schedulers.io())
    }

    fun getNote(noteId: String): Single<Note> {
        return notesStorage.getNote(noteId).subscribeOn(Schedulers.io())
    }

    fun removeSkippedNoteEntry(reasonId: String, habitId: String, date: LocalDate): Completable {
        return notesStorage.unskipNote(reasonId, habitId, date).subscribeOn(Schedulers.io())
    }

    fun updateNote(note: Note): Completable {
        return notesStorage.updateNote(note).subscribeOn(Schedulers.io())
    }
}
