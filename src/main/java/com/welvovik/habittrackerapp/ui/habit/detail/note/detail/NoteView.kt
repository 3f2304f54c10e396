/*
 * Callbacks the presenter uses to drive the note screen: showing a loaded note or skipped reasons,
 * errors, the discard dialog, and leaving.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.note.detail

import app.mvp.MvpView
import com.welvovik.habittrackerapp.business.Note

interface NoteView : MvpView {

    fun showNoSkippedNotes()

    fun showPreviousNotesError()

    fun showSkippedNotes(notes: List<Note>)

    fun showSaveError()

    fun showDeleteError()

    fun showTextTooLong()

    fun showDiscardDialog()

    fun onNoteSaved()

    /**
     * instant defaults to false, and the presenter always uses the default.
     */
    fun goBack(instant: Boolean = false)

    fun showExistingNote(note: Note)
}
