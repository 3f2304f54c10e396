/*
 * Helpers shared by the screen tests: they write habits and done events into the application's own
 * Room database, and they wait for the main looper to show the result. Every write goes through
 * offMain, which blocks the test thread until an io thread finishes, so the data is in place
 * before the next step. Done days are counted back from today, which is fixed when the object is
 * first used, so every test in a run shares the same day.
 */
package com.welvovik.habittrackerapp.ui.progress

import android.os.Looper
import app.util.date.IdGenerator
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.business.DoneEvent
import com.welvovik.habittrackerapp.converter.TrackableRepositoryImpl
import com.welvovik.habittrackerapp.data.mapper.ModelMapper
import com.welvovik.habittrackerapp.phase.model.Frequency
import com.welvovik.habittrackerapp.phase.model.HabitChanges
import com.welvovik.habittrackerapp.phase.model.HabitType
import com.welvovik.habittrackerapp.phase.model.PersistedPhaseChange
import com.welvovik.habittrackerapp.phase.model.Reminder
import com.welvovik.habittrackerapp.phase.model.ReminderType
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/** The app's own database, written as the edit screen and the day list do (off the main thread, as Room asks). */
object StoredHabits {
    /**
     * Read on each access rather than kept, since Robolectric gives each test its own application.
     */
    val app get() = RuntimeEnvironment.getApplication() as MainApplication
    val today: LocalDate = LocalDate.now()

    /** Runs [block] on an io thread (Room refuses the main thread) and returns its result. */
    fun <T> offMain(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    /**
     * Stores a good habit (daily unless [frequency] says otherwise) from [start] to [end], done once on each of
     * [doneDaysAgo]; its one phase is "<name>-phase", with a daily reminder "<name>-reminder" at [reminderAt] if given.
     * Returns its id.
     */
    fun store(name: String, start: LocalDate, end: LocalDate? = null, doneDaysAgo: Iterable<Int> = emptyList(),
              frequency: Frequency = Frequency(), reminderAt: LocalTime? = null): String = offMain {
        // A reminder is added only when reminderAt is given; otherwise the phase has none.
        val reminders = listOfNotNull(reminderAt?.let { Reminder("$name-reminder", ReminderType.DAILY, it, null) })
        val phase = PersistedPhaseChange("$name-phase", frequency, null, null, null, emptyList(), emptyList(),
            emptyList(), reminders, emptyList(), emptyList(), null, null, null)
        val changes = HabitChanges(name, listOf(phase), emptyList(), emptyList(), phase, phase, phase,
            HabitType.GOOD, start, end, null, null, null, null, null, null)
        // blockingAwait keeps the save inside this io call, so the lookup below sees the new row.
        TrackableRepositoryImpl(app.database, IdGenerator(), ModelMapper()).saveTrackable(changes).blockingAwait()
        // The id is found again by name, and single throws if two stored habits share it, so each
        // test gives its habits distinct names.
        val id = app.database.streakDao().observeAllTrackables().blockingGet().single { it.name == name }.id
        // 0 is today and 6 is six days earlier; each entry adds one done event.
        doneDaysAgo.forEach { done(id, today.minusDays(it.toLong())) }
        id
    }

    /**
     * One done event with amount 1 on [date]; the call blocks until the row is written.
     */
    fun done(id: String, date: LocalDate) = offMain { app.database.checkInDao().insert(DoneEvent(id, date, 1)) }

    /** Runs the main looper (and its delayed posts) until the io work has handed its result to the screen. */
    fun idleUntil(condition: () -> Boolean) {
        // At most 200 rounds. Each runs 100 ms of looper time, so posted and delayed work fires,
        // then sleeps 20 ms of real time so the io threads can finish and post their results.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(20)
        }
        // Checked once more after the last round, failing with a message instead of returning.
        assertTrue("screen never showed the stored data", condition())
    }
}
