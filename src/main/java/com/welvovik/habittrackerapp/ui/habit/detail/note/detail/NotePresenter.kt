/*
 * Drives the note screen. It checks the text, builds Note objects and runs repository
 * Completables, then reports the outcome to the NoteView on the main thread. Ordinary notes are
 * added or updated, while skipped-day reasons are also linked to a habit and date through
 * addSkippedNote and unlinked through removeSkippedNoteEntry. Replacing a reason unlinks the old
 * one, deletes the old note only when its streak is 1, and then links the new one. These steps are
 * chained with andThen, so each starts after the previous one completes and any error stops the
 * rest.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.note.detail

import app.core.KeyValueStore
import app.mvp.BasePresenter
import app.util.date.IdGenerator
import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.business.SyncInfo
import com.welvovik.habittrackerapp.business.Type
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import timber.log.Timber

class NotePresenter(
    private val model: NotesRepository,
    private val idGenerator: IdGenerator,
    private val preferences: KeyValueStore
) : BasePresenter<NoteView>() {

    fun saveNote(
        text: String,
        type: Type,
        date: LocalDate,
        existingNote: Note?,
        habitId: String
    ) {
        // Blank text saves nothing and just leaves the screen.
        if (text.isBlank()) {
            view?.goBack()
            return
        }

        val now = LocalDateTime.now()
        // An edit keeps the original creation time, while a new note gets now.
        val createdAt = existingNote?.createdAt ?: now

        when {
            // The 300-character limit is checked before either branch, so a 301-character edit is
            // rejected just like a new note.
            text.length > 300 -> view?.showTextTooLong()
            existingNote != null -> updateExistingNote(text, type, date, existingNote, now)
            else -> addNewNote(text, type, date, createdAt, now, habitId)
        }
    }

    private fun addNewNote(
        text: String,
        type: Type,
        date: LocalDate,
        createdAt: LocalDateTime,
        now: LocalDateTime,
        habitId: String
    ) {
        val note = Note(
            id = idGenerator.generateId(),
            trackableId = habitId,
            text = text,
            type = type,
            date = date,
            createdAt = createdAt,
            syncInfo = SyncInfo(lastModified = now)
        )

        val completable = model.addNote(note)

        // A skipped note is stored first and then linked to the habit's date.
        val finalCompletable = if (type == Type.SKIPPED) {
            completable.andThen(model.addSkippedNote(note, date, habitId))
        } else {
            completable
        }

        finalCompletable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Stores today's epoch day under a key built from habitId, written only after the
                // save succeeds.
                preferences.putLong("last_note_added_date_$habitId", LocalDate.now().toEpochDay())
                view?.onNoteSaved()
            }, { error ->
                Timber.e(error, "Something went wrong. Please try again.")
                view?.showSaveError()
            })
    }

    private fun updateExistingNote(
        text: String,
        type: Type,
        date: LocalDate,
        existingNote: Note,
        now: LocalDateTime
    ) {
        // Keeps the id, owner, creation time and sync state; only text, type, date and
        // lastModified change.
        val note = Note(
            id = existingNote.id,
            trackableId = existingNote.trackableId,
            text = text,
            type = type,
            date = date,
            createdAt = existingNote.createdAt,
            syncInfo = SyncInfo(
                lastModified = now,
                lastSynced = existingNote.syncInfo.lastSynced,
                dirty = existingNote.syncInfo.dirty
            )
        )

        model.updateNote(note)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view?.onNoteSaved() }, {
                Timber.e(it, "Could not update note")
                view?.showSaveError()
            })
    }

    /**
     * Decides whether backing out needs a discard confirmation. For skipped notes this depends
     * only on whether a reason is selected, for an existing note on whether the text changed, and
     * otherwise on whether anything was typed.
     */
    fun checkNoteText(
        noteType: Type,
        text: String,
        note: Note?,
        selectedSkippedReason: Note?
    ) {
        when {
            noteType == Type.SKIPPED -> {
                if (selectedSkippedReason != null) view?.showDiscardDialog() else view?.goBack()
                return
            }
            note?.text != null -> {
                view?.let { view ->
                    if (text == note.text) view.goBack() else view.showDiscardDialog()
                    return
                }
            }
        }

        when {
            text.isNotBlank() -> view?.showDiscardDialog()
            else -> view?.goBack()
        }
    }

    fun deleteNote(note: Note, habitId: String, date: LocalDate) {
        // A skipped reason is first unlinked from this habit and date. The note itself is deleted
        // only when its streak is 1; otherwise only the link is removed.
        val completable = when (note.type == Type.SKIPPED) {
            true -> {
                val removeSkippedReason = model.removeSkippedNoteEntry(note.id, habitId, date)
                val removeNoteObservable = if (note.streak == 1) {
                    model.deleteNote(note)
                } else {
                    Completable.complete()
                }
                removeSkippedReason.andThen(removeNoteObservable).observeOn(AndroidSchedulers.mainThread())
            }
            false -> {
                model.deleteNote(note).observeOn(AndroidSchedulers.mainThread())
            }
        }

        completable.subscribe(
            {
                view?.goBack()
            },
            { error ->
                view?.showDeleteError()
                Timber.e(error, "Could not delete note: ${note.type.value}")
            }
        )
    }

    fun loadNote(noteId: String) {
        subscribeSingle(model.getNote(noteId), { view?.showExistingNote(it) })
    }

    fun loadSkippedNotes(habitId: String, date: LocalDate) {
        subscribeSingle(
            model.getSkippedNotes(habitId, date),
            {
                when {
                    it.isEmpty() -> view?.showNoSkippedNotes()
                    else -> view?.showSkippedNotes(it)
                }
            },
            {
                view?.showPreviousNotesError()
                Timber.e(it, "Could not load previous skipped notes")
            }
        )
    }

    fun saveCustomSkippedReason(text: String, date: LocalDate, existingNote: Note?, habitId: String) {
        // Custom reasons have an 80-character limit, checked before the blank check, so overlong
        // text shows the error instead of leaving.
        if (text.length > 80) {
            view?.showTextTooLong()
            return
        }

        if (text.isBlank()) {
            view?.goBack()
            return
        }

        // Leaves createdAt and syncInfo to the Note constructor's defaults, unlike addNewNote.
        val note = Note(id = idGenerator.generateId(), trackableId = habitId, text = text, type = Type.SKIPPED, date = date)

        val addCustomExcuse = model.addNote(note)
        val removeReason = if (existingNote != null) {
            val removeSkippedReason = model.removeSkippedNoteEntry(existingNote.id, habitId, date)
            val removeNoteObservable = if (existingNote.streak == 1) {
                model.deleteNote(existingNote)
            } else {
                Completable.complete()
            }
            removeSkippedReason.andThen(removeNoteObservable) ?: Completable.complete()
        } else {
            Completable.complete()
        }

        val addSkippedNoteSave = model.addSkippedNote(note, date, habitId)

        // The order is: store the new note, drop the previous reason if there is one, then link
        // the new note. A failure at any step skips the rest and shows the save error.
        addCustomExcuse
            .andThen(removeReason)
            .andThen(addSkippedNoteSave)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.goBack()
            }, {
                Timber.e(it, "Could not update existing skipped reason with a new custom reason")
                view?.showSaveError()
            })
    }

    /**
     * The chosen reason is already stored, so no note is inserted; only the skip links change.
     */
    fun saveSelectedExistingReason(newSelectedReason: Note, date: LocalDate, habitId: String, existingNote: Note?) {
        var completable = Completable.error(Throwable("SaveExistingReasonSelected not initialised error"))
        completable = if (existingNote != null && existingNote.id != null) {
            val removeSkippedReason = model.removeSkippedNoteEntry(existingNote.id, habitId, date)
            val removeNoteObservable = if (existingNote.streak == 1) {
                model.deleteNote(existingNote)
            } else {
                Completable.complete()
            }
            removeSkippedReason
                .andThen(removeNoteObservable)
                .andThen(model.addSkippedNote(newSelectedReason, date, habitId))
        } else {
            model.addSkippedNote(newSelectedReason, date, habitId)
        }

        completable.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view?.goBack()
            }, {
                Timber.e(it, "Could not save selected existing reason")
                view?.showSaveError()
            })
    }
}
