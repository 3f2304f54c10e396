/*
 * Tests habit reminders through the real database, use case, alarm scheduler and receivers, with
 * Robolectric shadows recording the alarm and notification managers. save stores a habit the way
 * the edit screen does and schedules the reminders it returns. fire runs a recorded alarm and
 * waits, through the AppThreads rule, for the io and main-thread work it triggers. Alarms are
 * found by the reminder id in their pending intent and notifications by that id's hash code. Times
 * are compared as epoch milliseconds in the current offset.
 */
package com.welvovik.habittrackerapp.business

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.util.date.IdGenerator
import com.welvovik.habittrackerapp.AlarmScheduler
import com.welvovik.habittrackerapp.AppThreads
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.converter.TrackableRepositoryImpl
import com.welvovik.habittrackerapp.data.mapper.ModelMapper
import com.welvovik.habittrackerapp.domain.progress.UpdateReminderEventUseCase
import com.welvovik.habittrackerapp.phase.model.Frequency
import com.welvovik.habittrackerapp.phase.model.FrequencyType
import com.welvovik.habittrackerapp.phase.model.HabitChanges
import com.welvovik.habittrackerapp.phase.model.HabitType
import com.welvovik.habittrackerapp.phase.model.PersistedPhaseChange
import com.welvovik.habittrackerapp.phase.model.Reminder
import com.welvovik.habittrackerapp.phase.model.ReminderType
import com.welvovik.habittrackerapp.ui.frequency.ScheduleMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.temporal.ChronoUnit.MINUTES
import java.util.TreeSet

/** Reminders from saving a habit to the alarm, the notification, "Mark done" and a reboot. */
@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications = shadowOf(notificationManager)
    /**
     * Truncated to the minute, so reminder times built from it match the scheduled trigger times
     * to the millisecond.
     */
    private val now = LocalDateTime.now().truncatedTo(MINUTES)

    /**
     * Only io work moves to the rule's thread here; each idle runs three rounds of io then
     * main-thread work.
     */
    @get:Rule
    val threads = AppThreads(rounds = 3)

    /**
     * Ids starting with "daily" give a daily reminder and any other id a weekly one. The weekly
     * days are the weekdays of the extra times, so passing none leaves the set empty.
     */
    private fun reminder(id: String, time: LocalDateTime, vararg days: LocalDateTime) =
        Reminder(id, if (id.startsWith("daily")) ReminderType.DAILY else ReminderType.WEEKLY,
            time.toLocalTime(), TreeSet(days.map { it.dayOfWeek }))

    /** Saves a new habit as the edit screen does; the reminders go on a second, not current, phase if asked. */
    private fun save(name: String, reminders: List<Reminder>, end: LocalDate? = null, otherPhase: Boolean = false,
                     schedule: Boolean = true): List<Boolean> {
        fun phase(id: String, r: List<Reminder>) = PersistedPhaseChange(
            id, Frequency(FrequencyType.DAILY, null, null, null, 2), name, null, null,
            emptyList(), emptyList(), emptyList(), r, emptyList(), emptyList(), null, null, null)
        // With otherPhase, the current phase gets no reminders and they go on a second phase, so
        // their alarms belong to a phase that is not current.
        val current = phase("$name-1", if (otherPhase) emptyList() else reminders)
        val phases = if (otherPhase) listOf(current, phase("$name-2", reminders)) else listOf(current)
        // The habit began three days ago, so today is inside it; an end, when given, can put today
        // after its last day or on it.
        val changes = HabitChanges(name, phases, emptyList(), emptyList(), current, current, current, HabitType.GOOD,
            LocalDate.now().minusDays(3), end, null, null, null, null, null, null)
        // The repository is built on the app's own database, so the saved habit is what the app's
        // queries later read.
        val receipt = UpdateReminderEventUseCase(TrackableRepositoryImpl(app.database, IdGenerator(), ModelMapper()))
            .saveTrackable(changes).map { ScheduleMapper().toUiModel(it) }.blockingGet()
        // Each Boolean tells whether an alarm was set; schedule = false stores the reminders with
        // no alarm at all.
        return if (schedule) receipt.remindersToSet.map { AlarmScheduler.scheduleReminder(it, app) } else emptyList()
    }

    /**
     * Epoch seconds in the offset in force now, times 1000. For example, a time two hours ahead
     * gives a value 7,200,000 larger than now.
     */
    private fun millis(time: LocalDateTime) = time.toEpochSecond(OffsetDateTime.now().offset) * 1000

    /**
     * The first recorded alarm whose pending intent carries this reminder id, or null when none
     * was scheduled.
     */
    private fun alarmFor(reminderId: String): ScheduledAlarm? = alarms.scheduledAlarms
        .firstOrNull { shadowOf(it.operation).savedIntent.getStringExtra("EXTRA_REMINDER_ID") == reminderId }

    private fun fire(reminderId: String) {
        // The alarm's pending intent is sent, then idle lets the receiver's io and main-thread
        // work finish.
        alarms.fireAlarm(alarmFor(reminderId)!!)
        threads.idle()
    }

    /**
     * Notifications are posted under the reminder id's hashCode, so the same id finds them.
     */
    private fun notification(reminderId: String): Notification? = notifications.getNotification(reminderId.hashCode())

    /**
     * Runs on the rule's io thread; single fails if more than one habit is stored.
     */
    private fun habitId() = threads.io { app.database.streakDao().observeAllTrackables().blockingGet().single().id }

    /**
     * Today's count for the habit, or null when there is no row for today; more than one row for
     * today also gives null.
     */
    private fun doneCount(habitId: String) = threads.io { app.database.checkInDao().getCheckInsForHabit(habitId) }
        .singleOrNull { it.date == LocalDate.now() }?.count

    @Test
    fun savingAHabitSchedulesEachReminderAtItsNextTime() {
        val scheduled = save("Read", listOf(
            reminder("daily-later", now.plusHours(2)),
            reminder("daily-passed", now.minusHours(2)),
            reminder("weekly", now, now.plusDays(2)),
            reminder("weekly-no-day", now)))

        // The weekly reminder without days returns false and gets no alarm; the other three return
        // true.
        assertEquals(listOf(true, true, true, false), scheduled)
        assertEquals(millis(now.plusHours(2)), alarmFor("daily-later")!!.triggerAtMs)
        // A daily time already past today moves to the same time tomorrow: now minus 2 h plus 1
        // day.
        assertEquals(millis(now.minusHours(2).plusDays(1)), alarmFor("daily-passed")!!.triggerAtMs)
        // A weekly reminder on the weekday two days ahead fires then, at now's time of day.
        assertEquals(millis(now.plusDays(2)), alarmFor("weekly")!!.triggerAtMs)
        assertNull(alarmFor("weekly-no-day"))
    }

    @Test
    fun theAlarmNotifiesBelowTheGoalAndSetsTheNextAlarm() {
        save("Walk", listOf(reminder("daily-walk", now.plusHours(2))))
        fire("daily-walk")

        val shown = notification("daily-walk")!!
        assertEquals("Walk", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Keep this habit up!", shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(listOf("Mark done"), shown.actions.map { it.title })
        // After firing, the reminder's alarm is set again at its next time, which for a time two
        // hours ahead is still now plus 2 h.
        assertEquals(millis(now.plusHours(2)), alarmFor("daily-walk")!!.triggerAtMs)

        // Cleared, so the null check below can only see a notification from the second firing.
        notificationManager.cancelAll()
        val habitId = habitId()
        // Stores a count of 2 for today; the next firing then posts nothing but still leaves an
        // alarm set.
        threads.io { app.database.checkInDao().insert(DoneEvent(habitId, LocalDate.now(), 2)) }
        fire("daily-walk")
        assertNull(notification("daily-walk"))
        assertTrue(alarmFor("daily-walk") != null)
    }

    @Test
    fun noNotificationOnceTheHabitHasEndedOrForAPhaseThatIsNotCurrent() {
        save("Ended", listOf(reminder("daily-ended", now.plusHours(2))), end = LocalDate.now().minusDays(1))
        save("Later", listOf(reminder("daily-later-phase", now.plusHours(2))), otherPhase = true)
        // Only the habit ending today still notifies: the end day itself counts, while an ended
        // habit and a phase that is not current do not.
        save("Last day", listOf(reminder("daily-last-day", now.plusHours(2))), end = LocalDate.now())
        fire("daily-ended")
        fire("daily-later-phase")
        fire("daily-last-day")

        assertEquals(listOf("Last day"), notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) })
        // A single alarm remains, so the two habits that did not notify were not given a next
        // alarm either.
        assertEquals(listOf(millis(now.plusHours(2))), alarms.scheduledAlarms.map { it.triggerAtMs })
    }

    @Test
    fun markDoneCountsTheDayUpToItsGoalAndClearsTheNotification() {
        save("Stretch", listOf(reminder("daily-stretch", now.plusHours(2))))
        val habitId = habitId()
        fire("daily-stretch")
        // The notification's only action, sent directly as a tap on it would be.
        val markDone = notification("daily-stretch")!!.actions.single().actionIntent

        markDone.send()
        threads.idle()
        assertEquals(1, doneCount(habitId))
        // Marking done also removes the notification.
        assertNull(notification("daily-stretch"))

        // Two more taps leave the count at 2, not 3: counting stops at the day's goal.
        repeat(2) { markDone.send(); threads.idle() }
        assertEquals(2, doneCount(habitId))

        // With Mark done turned off in preferences, a new notification has no actions at all, null
        // rather than an empty array.
        app.appComponent.preferenceStore.putBoolean(MarkDoneSettings.KEY_MARK_DONE_ENABLED, false)
        save("Stand", listOf(reminder("daily-stand", now.plusHours(2))))
        fire("daily-stand")
        assertNull(notification("daily-stand")!!.actions)
    }

    @Test
    fun aRebootSchedulesEveryStoredReminderAgain() {
        // Stored without alarms, so any alarm seen after the broadcast must come from the boot
        // handling reading the database.
        save("Sleep", listOf(reminder("daily-sleep", now.plusHours(2)), reminder("weekly-sleep", now, now.plusDays(2))),
            schedule = false)
        assertEquals(emptyList<ScheduledAlarm>(), alarms.scheduledAlarms)

        // Robolectric delivers the broadcast to the app's receivers, and idle lets their work
        // finish.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        threads.idle()

        assertEquals(millis(now.plusHours(2)), alarmFor("daily-sleep")!!.triggerAtMs)
        assertEquals(millis(now.plusDays(2)), alarmFor("weekly-sleep")!!.triggerAtMs)
    }
}
