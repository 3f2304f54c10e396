/*
 * Follows the retention notification chain from a first open of MainActivity with the experiment
 * switched on. Each step fires the pending alarm, checks its time and type, and then checks the
 * posted notification. Firing an alarm posts its notification and schedules the next one, three
 * times in all, and the last one's action opens the edit screen. A habit stored before the first
 * alarm stops the chain.
 */
package com.welvovik.habittrackerapp.notifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import app.experiment.Experiment
import app.experiment.defaults
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welvovik.habittrackerapp.AppThreads
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.ui.edit.EditTrackableActivity
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import kotlin.math.abs

/** The "add your first habit" notifications, from the first open of the app to the edit screen. */
@RunWith(RobolectricTestRunner::class)
class RetentionNotificationsTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Robolectric shadows let the test list and fire scheduled alarms and read posted
     * notifications.
     */
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @get:Rule
    val threads = AppThreads(rounds = 2)

    /** Opens the app for the first time; the remote config turns the experiment on after the app set its defaults. */
    private fun openTheAppFirstTime() {
        // create() comes before the defaults, so the test's value wins over the defaults that the
        // app sets in its own start-up. start and resume then see the experiment on.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create()
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults + (Experiment.HABIT_FIRST_ADD_REMINDERS.key to true))
        activity.start().resume()
        threads.idle()
    }

    /**
     * singleOrNull also fails if more than one retention alarm is pending.
     */
    private fun retentionAlarm(): ScheduledAlarm? = alarms.scheduledAlarms.singleOrNull {
        shadowOf(it.operation).savedIntent.component?.className == RetentionAlarmReceiver::class.java.name
    }

    /** Fires the pending retention alarm and checks that it was due about [due] and of [type]. */
    private fun fire(type: RetentionNotificationType, due: LocalDateTime) {
        val alarm = retentionAlarm()!!
        // The expected local time becomes epoch milliseconds at the current offset. It is compared
        // within a minute, since the app computed its own now earlier.
        val expected = due.toEpochSecond(OffsetDateTime.now().offset) * 1000
        assertTrue("due ${alarm.triggerAtMs} vs $expected", abs(alarm.triggerAtMs - expected) < 60_000)
        assertEquals(type.name, shadowOf(alarm.operation).savedIntent
            .getStringExtra(RetentionAlarmReceiver.EXTRA_RETENTION_NOTIFICATION_TYPE))
        alarms.fireAlarm(alarm)
        threads.idle()
    }

    /**
     * This is null before any retention notification is posted and again after it has been
     * dismissed.
     */
    private fun shown(): Notification? = notifications.getNotification(2435)

    @Test
    fun theChainRunsThreeTimesAndAddNowOpensTheEditScreen() {
        openTheAppFirstTime()

        // The first alarm is about 30 minutes after the first open.
        fire(RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_1, LocalDateTime.now().plusMinutes(30))
        assertEquals("Add your first habit", shown()!!.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("The key to success is getting started.", shown()!!.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(EditTrackableActivity::class.java.name,
            shadowOf(shown()!!.contentIntent).savedIntent.component!!.className)

        // Each due time is taken from now, after the previous alarm fired: one day less 30 minutes
        // for the second, then two days for the third.
        fire(RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_2, LocalDateTime.now().plusDays(1).minusMinutes(30))
        assertEquals("Create the life you want to live", shown()!!.extras.getString(Notification.EXTRA_TEXT))
        fire(RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_3, LocalDateTime.now().plusDays(2))
        assertEquals("Don't put off what you can do now", shown()!!.extras.getString(Notification.EXTRA_TEXT))
        // No alarm is left after the third, so the chain ends there.
        assertNull(retentionAlarm())

        val addNow = shown()!!.actions.single()
        assertEquals("Add now", addNow.title)
        // Sending the action's pending intent does what tapping "Add now" does.
        addNow.actionIntent.send()
        threads.idle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(EditTrackableActivity::class.java.name, opened.component!!.className)
        // The edit screen is told it was opened from a notification, and the notification is
        // removed.
        assertTrue(opened.getBooleanExtra("EXTRA_FROM_NOTIFICATION", false))
        assertNull(shown())
        // Building the edit screen from that intent checks that it starts without error.
        Robolectric.buildActivity(EditTrackableActivity::class.java, opened).setup()
    }

    @Test
    fun theChainStopsOnceAHabitExists() {
        openTheAppFirstTime()
        // The habit is stored before the first alarm fires.
        store("Read", LocalDate.now())

        fire(RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_1, LocalDateTime.now().plusMinutes(30))

        // The alarm still fires, but it posts nothing and schedules no next alarm.
        assertNull(shown())
        assertNull(retentionAlarm())
    }
}
