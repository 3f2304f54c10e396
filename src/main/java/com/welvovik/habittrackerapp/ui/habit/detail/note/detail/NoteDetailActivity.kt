/*
 * Connects the note screen to NotePresenter. onCreate reads the habit and the note type from the
 * intent, then asks the presenter either for the note by id or, for a new skipped reason, for the
 * reasons of the current date. The presenter answers through the NoteView callbacks below. Three
 * pieces of screen state decide in saveNote which presenter call stores the result: the existing
 * note, the picked earlier reason and whether the given reason was removed. A saved note and a
 * confirmed discard both leave through goBack.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.note.detail

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.business.Type
import com.welvovik.habittrackerapp.di.DaggerNoteDetailComponent
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_note_detail.*
import org.threeten.bp.LocalDate
import app.core.KeyValueStore
import app.core.KeyboardHelper
import app.core.ThemeColor
import app.mvp.BaseActivity

/**
 * Adds, edits or deletes one note of a habit: a general note, a milestone or a skipped reason
 * (an earlier reason picked from the list, or a new one typed in). Opened for result 3000 with
 * the note type, the habit id, the habit colour and, for an existing note, its id; it always
 * finishes with RESULT_OK, so the detail screen reloads its notes.
 */
class NoteDetailActivity : BaseActivity<NotePresenter, NoteView>(), NoteView {

    @Inject
    internal lateinit var presenter: NotePresenter

    @Inject
    internal lateinit var preferences: KeyValueStore

    private lateinit var habitId: String
    private lateinit var noteType: Type
    /**
     * Starts as today; showExistingNote moves it to the note's own date, which then drives
     * loading, saving and deleting.
     */
    private var date: LocalDate = LocalDate.now()
    /**
     * The note opened from the list, or the skipped reason already given for [date].
     */
    private var existingNote: Note? = null
    /**
     * The earlier skipped reason picked in the list; null until one is picked or after it is
     * removed again.
     */
    private var selectedSkippedReason: Note? = null
    /**
     * Set when the reason already given for [date] is removed in the list.
     */
    private var existingReasonRemoved = false

    /**
     * Removing any reason clears the pick. Example: with existingNote id "n1", removing "n1" also
     * sets existingReasonRemoved, while removing another id only clears the pick.
     */
    private val adapter = ExcuseAdapter(
        onReasonSelected = { selectedSkippedReason = it },
        onRemoveSelected = {
            selectedSkippedReason = null
            if (it == existingNote?.id) existingReasonRemoved = true
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come first because preferences is read right after it to choose the
        // theme.
        DaggerNoteDetailComponent.builder()
                .appComponent((applicationContext as MainApplication).appComponent)
                .build()
                .injectNoteDetailActivity(this)

        val isDarkMode = preferences.getBoolean("is_dark_mode")
        setTheme(if (isDarkMode) R.style.DarkTheme else R.style.LightTheme)
        setContentView(R.layout.activity_note_detail)

        habitId = intent.getStringExtra("com.welvovik.HABIT_ID")
        noteType = Type.fromValue(intent.getStringExtra("com.welvovik.NOTE_TYPE"))

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The when covers every Type with no else, so a new note type will not compile until it
        // gets a title here.
        title = when (noteType) {
            Type.GENERAL -> "Note"
            Type.MILESTONE -> "Milestone"
            Type.SKIPPED -> "Skipped reason"
        }
        // As on the detail screen, only the light theme paints the bars in the habit's colour.
        if (!isDarkMode) {
            val colour = Color.parseColor(
                    ThemeColor.fromHex(intent.getStringExtra("com.welvovik.EXTRA_TRACKABLE_COLOUR")).hex
            )
            toolbar.setBackgroundColor(colour)
            window.statusBarColor = colour
        }

        excuseRecyclerView.layoutManager = LinearLayoutManager(this)
        excuseRecyclerView.adapter = adapter
        saveNoteButton.setOnClickListener { saveNote() }
        deleteNoteButton.setOnClickListener {
            // Does nothing while existingNote is null, so the button has no effect on a new,
            // unsaved note.
            existingNote?.let { presenter.deleteNote(it, habitId, date) }
        }

        // Attached before the loads below, so the presenter has a view to answer them.
        presenter.attachView(this)

        val noteId = intent.getStringExtra("com.welvovik.NOTE_ID")
        // With a note id, the note is fetched and showExistingNote continues from there. A new
        // skipped reason lists the day's reasons at once, and a new general note or milestone
        // loads nothing.
        if (noteId != null) {
            presenter.loadNote(noteId)
        } else if (noteType == Type.SKIPPED) {
            presenter.loadSkippedNotes(habitId, date)
        }
    }

    /**
     * A typed skipped reason wins over one picked from the list; picking the reason that is
     * already given changes nothing, and removing it with nothing else chosen deletes it.
     */
    private fun saveNote() {
        val text = noteText.text.toString()
        val selected = selectedSkippedReason
        val existing = existingNote
        when {
            // General notes and milestones ignore the list and save the typed text, passing
            // existingNote, which is null for a new note.
            noteType != Type.SKIPPED -> presenter.saveNote(text, noteType, date, existingNote, habitId)
            // Example: with nothing typed, picked reason "r2" and given reason "r1", r2 replaces
            // r1. Picking r1 again fails the id test and falls to the last branch.
            text.isBlank() && selected != null && selected.id != existingNote?.id ->
                presenter.saveSelectedExistingReason(selected, date, habitId, existingNote)
            // Reached only when nothing is typed, nothing is picked and the given reason was
            // removed in the list.
            text.isBlank() && selected == null && existing != null && existingReasonRemoved ->
                presenter.deleteNote(existing, habitId, date)
            else -> presenter.saveCustomSkippedReason(text, date, existingNote, habitId)
        }
    }

    override fun onBackPressed() {
        // Back never finishes directly; the presenter gets the current text and choices and
        // answers through the view.
        presenter.checkNoteText(noteType, noteText.text.toString(), existingNote, selectedSkippedReason)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar's up arrow goes through the same unsaved-text check as back.
        onBackPressed()
        return true
    }

    /**
     * A skipped reason is shown picked in the list of reasons of its date; other notes show their
     * text for editing.
     */
    override fun showExistingNote(note: Note) {
        existingNote = note
        // A note without a date keeps the current date.
        date = note.date ?: date
        deleteNoteButton.visibility = View.VISIBLE
        if (noteType == Type.SKIPPED) {
            // A skipped reason is shown by reloading the whole list for its date, where
            // showSkippedNotes marks it.
            presenter.loadSkippedNotes(habitId, date)
        } else {
            noteText.setText(note.text)
        }
    }

    override fun showSkippedNotes(notes: List<Note>) {
        excuseRecyclerView.visibility = View.VISIBLE
        adapter.setItems(notes)
        // A reason already given for the date is the one a new choice replaces.
        notes.firstOrNull { it.done }?.let {
            // A note opened by id is kept; only a new skipped reason adopts the done one as
            // existingNote.
            if (existingNote == null) existingNote = it
            adapter.setHasSelectedReason(true)
        }
        adapter.enableRemoveButtons()
    }

    override fun showNoSkippedNotes() {
        excuseRecyclerView.visibility = View.GONE
    }

    override fun showPreviousNotesError() {
        showShortToast("Could not load earlier reasons.")
    }

    override fun showSaveError() {
        showShortToast("Something went wrong. Please try again.")
    }

    override fun showDeleteError() {
        showShortToast("Could not delete. Please try again.")
    }

    override fun showTextTooLong() {
        showLongToast("The text is too long")
    }

    /**
     * Leaving with unsaved text asks first.
     */
    override fun showDiscardDialog() {
        AlertDialog.Builder(this)
                .setMessage("Discard your changes?")
                .setPositiveButton("Discard") { _, _ -> goBack(instant = true) }
                .setNegativeButton("Cancel", null)
                .show()
    }

    override fun onNoteSaved() {
        goBack()
    }

    /**
     * An instant exit skips the activity's exit transition.
     */
    override fun goBack(instant: Boolean) {
        // Save and discard both come through here, so the result is set the same way on every
        // exit.
        setResult(Activity.RESULT_OK)
        KeyboardHelper.hideKeyboard(this)
        if (instant) finish() else supportFinishAfterTransition()
    }
}
