/*
 * Saves one good habit through TrackableRepositoryImpl into an in-memory Room database, then reads
 * it back by id. The check covers the habit's fields and its phase's frequency, steps and
 * reminders.
 */
package com.welvovik.habittrackerapp.converter

import androidx.room.Room
import app.util.date.IdGenerator
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.data.mapper.ModelMapper
import com.welvovik.habittrackerapp.phase.model.Frequency
import com.welvovik.habittrackerapp.phase.model.FrequencyType
import com.welvovik.habittrackerapp.phase.model.HabitChanges
import com.welvovik.habittrackerapp.phase.model.HabitType
import com.welvovik.habittrackerapp.phase.model.NewPhase
import com.welvovik.habittrackerapp.phase.model.PersistedPhaseChange
import com.welvovik.habittrackerapp.phase.model.Reminder
import com.welvovik.habittrackerapp.phase.model.ReminderType
import com.welvovik.habittrackerapp.phase.model.Step
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.DayOfWeek.FRIDAY
import org.threeten.bp.DayOfWeek.MONDAY
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import java.util.TreeSet

@RunWith(RobolectricTestRunner::class)
class TrackableRepositoryImplTest {
    /**
     * Each test instance gets its own in-memory database. Main-thread queries are allowed because
     * the test blocks on the Rx results on its own thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()

    /**
     * Closing after each test drops the in-memory data, so no state passes between tests.
     */
    @After
    fun close() = db.close()

    @Test
    fun savedHabitIsReadBackWithItsPhasesStepsAndReminders() {
        // The repository makes the ids itself, so the habit's id is only known by reading it back.
        val repository = TrackableRepositoryImpl(db, IdGenerator(), ModelMapper())
        val phase = PersistedPhaseChange(
            "phase-1", Frequency(FrequencyType.WEEKLY, TreeSet(listOf(MONDAY, FRIDAY)), null, null, 2),
            "Run", "5 km", null,
            listOf(Step("step-1", "Buy shoes", null)), emptyList(), emptyList(),
            listOf(Reminder("reminder-1", ReminderType.WEEKLY, LocalTime.of(7, 30), TreeSet(listOf(MONDAY)))),
            emptyList(), emptyList(), null, null, null
        )
        val changes = HabitChanges(
            "Running", listOf(phase), emptyList(), emptyList(), phase, phase, phase, HabitType.GOOD,
            LocalDate.of(2024, 1, 1), null, "To stay fit", null, null, null, null, "#FF0000"
        )

        repository.saveTrackable(changes).blockingAwait()
        // single() also asserts that saving created exactly one trackable.
        val id = db.streakDao().observeAllTrackables().blockingGet().single().id
        val habit = repository.findTrackable(id).blockingGet()

        assertEquals("Running", habit.name)
        assertEquals(HabitType.GOOD, habit.type)
        assertEquals(LocalDate.of(2024, 1, 1), habit.startDate)
        assertEquals("#FF0000", habit.hexColour)
        // The cast throws if the current phase is read back as any other phase type.
        val saved = habit.currentPhase as NewPhase
        assertEquals("phase-1", saved.id)
        assertEquals(listOf("phase-1"), habit.phases.map { it.id })
        assertEquals("Run", saved.name)
        assertEquals("5 km", saved.description)
        assertEquals(phase.frequency, saved.frequency)
        // Steps are compared by id and text only.
        assertEquals(listOf("step-1" to "Buy shoes"), saved.steps.map { it.id to it.description })
        // The reminders read back must equal the list that the phase change gave to add.
        assertEquals(phase.remindersToAdd, saved.reminders)
    }
}
