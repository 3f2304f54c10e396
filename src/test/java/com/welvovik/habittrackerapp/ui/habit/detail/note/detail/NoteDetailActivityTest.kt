/*
 * Robolectric tests of the note screen, reached from the habit detail screen's speed dial or notes
 * list. Each test saves a habit, opens the Notes tab and starts the note screen from the intent
 * that was asked for. It then types or picks, saves, and reads back what the database holds.
 * stored and skips query on the background thread and reduce rows to comparable triples or pairs.
 * returnTo hands a finished note screen's result back, so later list and speed-dial checks see the
 * change.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.note.detail

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.business.Type
import com.welvovik.habittrackerapp.data.database.NoteRepositoryImpl
import com.welvovik.habittrackerapp.ui.habit.detail.DetailScreens
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NoteDetailActivityTest {
    @get:Rule
    val screens = DetailScreens()
    private val today = screens.today

    /** The habit's notes as stored: type, text and date (a skipped reason's first date), newest row last. */
    private fun stored(id: String) = screens.io {
        NoteRepositoryImpl(screens.app.database).getNotesForHabit(id).blockingGet().map { Triple(it.type, it.text, it.date) }
    }

    /**
     * Skip rows as reason text and date, sorted by date so the earlier skip comes first.
     */
    private fun skips(id: String) = screens.io {
        screens.app.database.skipDao().getSkipsForHabit(id).map { it.note to it.date }.sortedBy { it.second }
    }

    private fun openNotesTab(): TrackableDetailActivity = screens.openDetail().also { screens.tab(it, 2) }

    private fun save(note: Activity, text: String?) {
        // A null text leaves the field as it is; tests pass null when a reason was picked or
        // removed rather than typed.
        text?.let { note.findViewById<EditText>(R.id.noteText).setText(it) }
        note.findViewById<View>(R.id.saveNoteButton).performClick()
        screens.idle()
    }

    /**
     * Lays out the list of earlier skip reasons so its rows have view holders.
     */
    private fun excuses(note: Activity) = screens.layout(note.findViewById(R.id.excuseRecyclerView))

    @Test
    fun speedDialAddsANoteAndAMilestoneOnceADay() {
        val id = screens.saveHabit(today.minusDays(40), today.plusDays(20))
        val detail = openNotesTab()

        val empty = screens.start(NoteDetailActivity::class.java, screens.speedDial(detail, R.id.fab_add_general_note)!!)
        // Whitespace-only text finishes the screen without storing anything.
        save(empty, " ")
        assertTrue(empty.isFinishing)
        assertEquals(emptyList<Any>(), stored(id))
        val general = screens.start(NoteDetailActivity::class.java, screens.speedDial(detail, R.id.fab_add_general_note)!!)
        save(general, "Felt great")
        assertTrue(general.isFinishing)
        screens.returnTo(detail, general)
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.notesRecyclerView).adapter!!.itemCount)
        // A second general note on the same day starts no screen and shows a toast instead.
        assertNull(screens.speedDial(detail, R.id.fab_add_general_note))
        assertEquals("Note already added for today", ShadowToast.getTextOfLatestToast())

        val milestone = screens.start(NoteDetailActivity::class.java, screens.speedDial(detail, R.id.fab_add_milestone)!!)
        // 301 characters are refused and the screen stays open for another try.
        save(milestone, "x".repeat(301))
        assertEquals("The text is too long", ShadowToast.getTextOfLatestToast())
        assertFalse(milestone.isFinishing)
        save(milestone, "Ran 5 km")
        // Both notes are dated today; the refused attempt stored nothing.
        assertEquals(listOf(Triple(Type.GENERAL, "Felt great", today), Triple(Type.MILESTONE, "Ran 5 km", today)), stored(id))
    }

    @Test
    fun skippedReasonIsPickedTypedOrRemoved() {
        val id = screens.saveHabit(today.minusDays(40), today.plusDays(20))
        val rain = Note("rain", id, "Rain", Type.SKIPPED, null)
        screens.io {
            // Rain is stored and used for yesterday's skip, so it is offered as an earlier reason.
            NoteRepositoryImpl(screens.app.database).run { insertNote(rain).andThen(skipNote(rain, today.minusDays(1), id)).blockingAwait() }
        }
        val detail = openNotesTab()

        // An earlier reason is picked for today
        var note = screens.start(NoteDetailActivity::class.java, screens.speedDial(detail, R.id.fab_add_skipped_note)!!)
        // Tapping the first earlier reason picks Rain; saving with no typed text uses it for
        // today.
        screens.row<View>(excuses(note), 0).performClick()
        save(note, null)
        assertEquals(listOf("Rain" to today.minusDays(1), "Rain" to today), skips(id))
        screens.returnTo(detail, note)

        // A typed reason replaces it; a reason over 80 characters is refused
        note = screens.start(NoteDetailActivity::class.java, screens.speedDial(detail, R.id.fab_add_skipped_note)!!)
        // Still one reason on offer, so reusing Rain today added no duplicate.
        assertEquals(1, excuses(note).adapter!!.itemCount)
        // 81 characters are refused for a skip reason, a lower cap than the 301 refused for notes.
        save(note, "x".repeat(81))
        assertEquals("The text is too long", ShadowToast.getTextOfLatestToast())
        save(note, "Sick")
        // Today's skip now holds Sick, while yesterday's Rain is unchanged.
        assertEquals(listOf("Rain" to today.minusDays(1), "Sick" to today), skips(id))
        screens.returnTo(detail, note)
        // With a skip already recorded today, the action starts no screen.
        assertNull(screens.speedDial(detail, R.id.fab_add_skipped_note))

        // Opened from the list, today's reason is removed
        val list = detail.findViewById<RecyclerView>(R.id.notesRecyclerView)
        // Row 0 is today's skip, the newest entry.
        screens.row<View>(list, 0).performClick()
        note = screens.start(NoteDetailActivity::class.java, org.robolectric.Shadows.shadowOf(detail).nextStartedActivityForResult.intent)
        // The remove button on the reason row drops today's skip once the note is saved.
        screens.row<View>(excuses(note), 0, R.id.removeReasonButton).performClick()
        save(note, null)
        assertEquals(listOf("Rain" to today.minusDays(1)), skips(id))
        // Sick is gone from the stored notes too; only Rain remains, dated by its first skip.
        assertEquals(listOf(Triple(Type.SKIPPED, "Rain", today.minusDays(1))), stored(id))
    }

    @Test
    fun openedNoteIsEditedThenDeleted() {
        val id = screens.saveHabit(today.minusDays(40), today.plusDays(20))
        screens.io { NoteRepositoryImpl(screens.app.database).insertNote(Note("note", id, "Ran 5 km", Type.MILESTONE, today)).blockingAwait() }
        val detail = openNotesTab()
        // Each open taps the first row and builds the note screen from the intent that the tap
        // asked for.
        val open = {
            screens.row<View>(detail.findViewById(R.id.notesRecyclerView), 0).performClick()
            screens.start(NoteDetailActivity::class.java, org.robolectric.Shadows.shadowOf(detail).nextStartedActivityForResult.intent)
        }

        var note = open()
        assertEquals("Ran 5 km", note.findViewById<EditText>(R.id.noteText).text.toString())
        // Editing changes only the text; the type and date stay as stored.
        save(note, "Ran 6 km")
        assertEquals(listOf(Triple(Type.MILESTONE, "Ran 6 km", today)), stored(id))
        screens.returnTo(detail, note)

        note = open()
        // Delete needs no save: it finishes the screen and removes the stored row.
        note.findViewById<View>(R.id.deleteNoteButton).performClick()
        screens.idle()
        assertTrue(note.isFinishing)
        assertEquals(emptyList<Any>(), stored(id))
    }
}
