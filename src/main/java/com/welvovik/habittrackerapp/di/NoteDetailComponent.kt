package com.welvovik.habittrackerapp.di

import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NoteDetailActivity
import dagger.Component

/**
 * Simple Dagger Component injecting the note detail screen.
 */
@Component(modules = [NoteDetailModule::class])
interface NoteDetailComponent {

    /**
     * Dagger picks the members to fill by the parameter type, NoteDetailActivity, not by the
     * method name.
     */
    fun injectNoteDetailActivity(activity: NoteDetailActivity)
}
