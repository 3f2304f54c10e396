/*
 * Injects NoteDetailActivity with two fields: a presenter built from a note repository chain plus
 * the parent's id generator and preference store, and the preference store itself. The Builder
 * creates the module when none is set and requires the parent AppComponent. Nothing is kept
 * between calls, so each injection builds the whole chain again.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.NoteRepository;
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NoteDetailActivity;
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NoteDetailFieldSetter;
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NotePresenter;
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NotesRepository;

import dagger.internal.Preconditions;

public final class DaggerNoteDetailComponent implements NoteDetailComponent {
    /**
     * Passed to every provider; build sets it to a new NoteDetailModule, since the Builder has no
     * setter for it.
     */
    private NoteDetailModule noteDetailModule;

    private AppComponent appComponent;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Wraps the NoteRepository from getNoteRepository in the NotesRepository type that the
     * presenter takes.
     */
    private NotesRepository getNoteDetailPresenter() {
        return NoteDetailProviders.proxyProvideNoteDetailModel(noteDetailModule, getNoteRepository());
    }

    /**
     * Reads getIdGenerator and getPreferenceStore from the parent. A null from either throws
     * NullPointerException before the presenter exists.
     */
    private NotePresenter getNotePresenter() {
        // Arguments are evaluated left to right, so the database is read, through
        // getNoteDetailPresenter, before the id generator and the preference store.
        return NoteDetailPresenterProviders.proxyProvideNoteDetailPresenter(
                noteDetailModule,
                getNoteDetailPresenter(),
                Preconditions.checkNotNull(
                        appComponent.getIdGenerator(), "Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(
                        appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Reads the database from the parent; a null throws NullPointerException before DaoProviders
     * is called.
     */
    private NoteRepository getNoteRepository() {
        return DaoProviders.proxyProvideNotesStorage(
                noteDetailModule,
                Preconditions.checkNotNull(
                        appComponent.getDatabase(), "Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Called only from the constructor, after build has validated the builder.
     */
    private void initialize(final Builder builder) {
        noteDetailModule = builder.noteDetailModule;
        appComponent = builder.appComponent;
    }

    /**
     * The presenter is set before the preferences, and the preference store is read from the
     * parent twice per injection.
     */
    private NoteDetailActivity injectNoteDetailActivityMembers(NoteDetailActivity instance) {
        NoteDetailFieldSetter.setPresenter(instance, getNotePresenter());

        NoteDetailFieldSetter.setPreferences(instance, Preconditions.checkNotNull(
                appComponent.getPreferenceStore(), "Cannot return null from a non-@Nullable component method"));

        return instance;
    }

    @Override
    public void injectNoteDetailActivity(NoteDetailActivity noteDetailActivity) {
        injectNoteDetailActivityMembers(noteDetailActivity);
    }

    private DaggerNoteDetailComponent(Builder builder) {
        initialize(builder);
    }

    public static final class Builder {

        private NoteDetailModule noteDetailModule;

        private AppComponent appComponent;

        public Builder appComponent(AppComponent appComponent) {
            Preconditions.checkNotNull(appComponent);
            this.appComponent = appComponent;
            return this;
        }

        /**
         * Fills in the module before checking the parent, so a missing AppComponent throws
         * IllegalStateException only after the default module was already made.
         */
        public NoteDetailComponent build() {
            if (noteDetailModule == null) {
                this.noteDetailModule = new NoteDetailModule();
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerNoteDetailComponent(this);
        }

        private Builder() {
        }
    }

}
