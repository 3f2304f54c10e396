/*
 * What NotesPresenter calls on its view: a sorted note list, or a load failure.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.notes

import app.mvp.MvpView
import com.welvovik.habittrackerapp.business.Note

interface NotesView : MvpView {

    fun showNotes(notes: List<Note>)

    fun showLoadError()
}
