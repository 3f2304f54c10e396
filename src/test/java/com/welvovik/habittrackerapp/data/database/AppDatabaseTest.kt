/*
 * Runs the Room DAOs and the note repositories against an in-memory database: check-ins, notes
 * with skipped-date entries, and deleting a habit with its targets. Each test first saves habits
 * through TrackableRepositoryImpl with saveHabit, because the other rows refer to a saved
 * trackable id. Row counts and raw queries check the tables directly where no DAO reads them.
 */
package com.welvovik.habittrackerapp.data.database

import androidx.room.Room
import app.util.date.IdGenerator
import com.welvovik.habittrackerapp.business.DoneEvent
import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.business.TargetReference
import com.welvovik.habittrackerapp.business.TrackableNote
import com.welvovik.habittrackerapp.business.Type
import com.welvovik.habittrackerapp.converter.TrackableRepositoryImpl
import com.welvovik.habittrackerapp.data.mapper.ModelMapper
import com.welvovik.habittrackerapp.phase.model.Frequency
import com.welvovik.habittrackerapp.phase.model.HabitChanges
import com.welvovik.habittrackerapp.phase.model.HabitType
import com.welvovik.habittrackerapp.phase.model.PersistedPhaseChange
import com.welvovik.habittrackerapp.phase.model.Reminder
import com.welvovik.habittrackerapp.phase.model.ReminderType
import com.welvovik.habittrackerapp.phase.model.Step
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NotesRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    /**
     * One fixed date is shared by every check-in and note, so the tests do not depend on the
     * clock.
     */
    private val day = LocalDate.of(2024, 3, 4)

    @After
    fun close() = db.close()

    /** Saves a good habit with one phase, one step and one reminder, as the edit screen does. */
    private fun saveHabit(name: String): String {
        // Ids are prefixed with the habit name, so two habits saved in one test do not collide on
        // phase, step or reminder ids.
        val phase = PersistedPhaseChange(
            "$name-phase", Frequency(), null, null, null, listOf(Step("$name-step", "Step", null)),
            emptyList(), emptyList(), listOf(Reminder("$name-reminder", ReminderType.DAILY, LocalTime.NOON, null)),
            emptyList(), emptyList(), null, null, null
        )
        val changes = HabitChanges(name, listOf(phase), emptyList(), emptyList(), phase, phase, phase,
            HabitType.GOOD, day, null, null, null, null, null, null, null)
        TrackableRepositoryImpl(db, IdGenerator(), ModelMapper()).saveTrackable(changes).blockingAwait()
        // The lookup is by name because one test saves two habits and the id is generated.
        return db.streakDao().observeAllTrackables().blockingGet().single { it.name == name }.id
    }

    @Test
    fun doneEventsAreInsertedUpdatedAndReadForAHabitAndADate() {
        val id = saveHabit("Read")
        val checkIns = db.checkInDao()
        checkIns.insert(DoneEvent(id, day, 1))
        checkIns.insert(DoneEvent(id, day.plusDays(1), 2))
        checkIns.update(DoneEvent(id, day, 3))

        // Only the row for that date comes back, so the update to 3 replaced the count of 1.
        assertEquals(listOf(3), checkIns.observeCheckIns(id, day).blockingGet().map { it.count })
        // Both dates are present, and the update changed only the first day's count.
        assertEquals(mapOf(day to 3, day.plusDays(1) to 2), checkIns.getCheckInsForHabit(id).associate { it.date to it.count })
        // The stats read model that marking done from a notification uses sees the same rows.
        assertEquals(setOf(3, 2), db.statsDao().observeDoneEventsForHabit(id).blockingGet().single().doneEvents.map { it.count }.toSet())

        // insert is an upsert: a second check-in on the same date replaces the count.
        checkIns.insert(DoneEvent(id, day, 4))
        // After the second insert there is still one row for the date, with 4 in place of 3.
        assertEquals(listOf(4), checkIns.observeCheckIns(id, day).blockingGet().map { it.count })
        // So is a good habit's phase row: saved again under its id, it is updated.
        db.goalDao().insert(TrackableNote("Read-phase", id, location = "Again"))
        // The raw query checks the stored column, because this test has no DAO read for it.
        db.query("SELECT location FROM good_phases WHERE phase_id = ?", arrayOf("Read-phase")).use {
            it.moveToFirst()
            assertEquals("Again", it.getString(0))
        }
    }

    @Test
    fun notesAndSkippedNotesAreAddedReadAndRemoved() {
        val id = saveHabit("Walk")
        // Two NotesRepository classes from different packages work over the same
        // NoteRepositoryImpl. This one writes, and the one below reads the list with counts.
        val notes = NotesRepository(NoteRepositoryImpl(db))
        val general = Note("note-1", id, "Felt great", Type.GENERAL, day)
        val excuse = Note("note-2", id, "Too tired", Type.SKIPPED, null)
        notes.addNote(general).blockingAwait()
        notes.addNote(excuse).blockingAwait()
        // This links the already added excuse to the date, which is what makes it a skipped note
        // for that day.
        notes.addSkippedNote(excuse, day, id).blockingAwait()
        notes.updateNote(Note("note-1", id, "Felt very great", Type.GENERAL, day)).blockingAwait()

        val stored = com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesRepository(NoteRepositoryImpl(db))
            .getNotes(id).blockingGet().associateBy { it.id }
        assertEquals("Felt very great", stored.getValue("note-1").text)
        // A count of 1 matches the one date this note is skipped on.
        assertEquals(Type.SKIPPED to 1, stored.getValue("note-2").type to stored.getValue("note-2").count)
        assertEquals(day, notes.getNote("note-2").blockingGet().date)
        val skipped = notes.getSkippedNotes(id, day).blockingGet().single()
        // The skipped entry comes back with done set.
        assertEquals(listOf("note-2", "Too tired", true), listOf(skipped.id, skipped.text, skipped.done))

        notes.removeSkippedNoteEntry("note-2", id, day).blockingAwait()
        notes.deleteNote(general).blockingAwait()
        assertTrue(notes.getSkippedNotes(id, day).blockingGet().isEmpty())
        // Removing the date entry sets the count to 0 and the date to null, but the note itself
        // stays.
        assertEquals(0 to null, notes.getNote("note-2").blockingGet().let { it.count to it.date })
        // Only the general note was deleted, so the skipped note's row outlives its last date
        // entry.
        assertEquals(listOf("note-2"), db.noteDao().getNotesForHabit(id).map { it.id })
    }

    @Test
    fun deletingHabitsRemovesTheirRows() {
        val kept = saveHabit("Keep")
        val deleted = saveHabit("Delete")
        db.checkInDao().insert(DoneEvent(deleted, day, 1))
        val excuse = Note("note-3", deleted, "Rain", Type.SKIPPED, null)
        NoteRepositoryImpl(db).insertNote(excuse).andThen(NoteRepositoryImpl(db).skipNote(excuse, day, deleted)).blockingAwait()

        // As the day list's delete action does: the trackables, then their own and their phases' targets.
        val trackable = db.streakDao().observeTrackable(deleted).blockingGet().single()
        // The phase target is read before the delete, because the trackable's rows are gone
        // afterwards.
        val phaseTarget = db.scheduleDao().getCurrentPhaseForHabit(deleted).single().phase.targetId
        // The trackables and the targets go in one transaction, so a failure leaves neither half
        // deleted.
        db.runInTransaction {
            db.streakDao().deleteByIds(listOf(deleted))
            db.preferenceDao().deleteAll(listOf(TargetReference(trackable.targetId), TargetReference(phaseTarget)))
        }

        assertEquals(listOf(kept), db.streakDao().observeAllTrackables().blockingGet().map { it.id })
        // The kept habit's rows stay; the deleted habit's rows are gone, its targets too.
        val rows = mapOf("targets" to 2, "trackables" to 1, "phases" to 1, "phase_events" to 1, "good_phases" to 1,
            "phase_steps" to 1, "reminders" to 1, "done_events" to 0, "notes" to 0, "trackable_skipped_note_date_join" to 0)
        rows.forEach { (table, count) ->
            db.query("SELECT COUNT(*) FROM $table", null).use {
                it.moveToFirst()
                assertEquals(table, count, it.getInt(0))
            }
        }
    }
}
