/*
 * Tests the Habits tab end to end. Habits are written with StoredHabits.store and the app is
 * started with startApp. The tests then drive the day pager, the toolbar menu, taps on the done
 * circle, drags and long presses. They check the screen, the database, shared preferences,
 * notifications and the analytics events logged through the shadowed analytics class. AppThreads
 * runs the app's background work, so every action is followed by threads.idle before anything is
 * read. celebrate sets up the rate prompt once, and the two rating tests continue from the screen
 * it returns.
 */
package com.welvovik.habittrackerapp.ui.day

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.tracking.CompositeTrackerTest
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.welvovik.habittrackerapp.AppThreads
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.dayPage
import com.welvovik.habittrackerapp.phase.model.Frequency
import com.welvovik.habittrackerapp.phase.model.FrequencyType
import com.welvovik.habittrackerapp.startApp
import com.welvovik.habittrackerapp.ui.DoneSuccessActivity
import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.ui.achievement.AchievementFragment
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.format.TextStyle
import java.time.Duration
import java.util.Locale
import java.util.TreeSet

/** The Habits tab from the app's start, on habits saved in the app's own database. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [CompositeTrackerTest.ShadowFirebaseAnalytics::class], instrumentedPackages = ["com.google.firebase.analytics"])
class HabitsTabTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val prefs = app.getSharedPreferences("HABIT_APP_GENERAL", Context.MODE_PRIVATE)
    /**
     * Every date in the tests is an offset from this value.
     */
    private val today = LocalDate.now()

    /**
     * Applied as a JUnit rule, so it wraps each test.
     */
    @get:Rule
    val threads = AppThreads(step = Duration.ofMillis(200))

    /**
     * The log is shared between tests, so it is cleared first, and assertions then only see events
     * logged by the current test.
     */
    @Before
    fun clearLog() = CompositeTrackerTest.logged.clear()

    /** Saves a good habit with one phase and one daily reminder at noon, as the edit screen does. */
    private fun saveHabit(name: String, frequency: Frequency = Frequency(), start: LocalDate = today.minusDays(3),
                          end: LocalDate? = null) = store(name, start, end, frequency = frequency, reminderAt = LocalTime.NOON)

    /**
     * Starts the app and lets its background loading finish, so the day pages are filled when the
     * activity is returned.
     */
    private fun start(): MainActivity = startApp().get().also { threads.idle() }

    /**
     * single fails if the tab fragment is missing or present twice.
     */
    private fun MainActivity.tab() = supportFragmentManager.fragments.filterIsInstance<DailyTrackableFragment>().single().requireView()
    private fun MainActivity.pager() = tab().findViewById<ViewPager>(R.id.viewPager)
    private fun MainActivity.menu() = tab().findViewById<Toolbar>(R.id.toolbar).menu
    private fun MainActivity.label() = tab().findViewById<TextView>(R.id.dayLabel).text.toString()

    private fun MainActivity.select(date: LocalDate) {
        // Today is pager position 29, and each day away moves one page. For example, yesterday is
        // 29 + (−1) = 28, and today minus 29 days is position 0, the first page.
        pager().currentItem = 29 + (date.toEpochDay() - today.toEpochDay()).toInt()
        threads.idle()
    }

    /**
     * Only laid-out rows are children. Sorting them by top gives the order on screen, which can
     * differ from child order after a drag.
     */
    private fun MainActivity.rows(date: LocalDate = today): List<View> =
        dayPage(date).findViewById<RecyclerView>(R.id.dayHabitRecyclerView).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
            .sortedBy { it.top }

    private fun MainActivity.names(date: LocalDate = today) = rows(date).map { it.findViewById<TextView>(R.id.habitName).text.toString() }
    private fun MainActivity.row(name: String, date: LocalDate = today) =
        rows(date).single { it.findViewById<TextView>(R.id.habitName).text.toString() == name }

    private fun MainActivity.tapCircle(name: String) {
        // doneStatus is the circle that records a check-in for the day.
        row(name).findViewById<View>(R.id.doneStatus).performClick()
        threads.idle()
    }

    /** Long-presses a row and drags it down by the given number of rows. */
    private fun MainActivity.drag(name: String, rowsDown: Int) {
        val list = dayPage(today).findViewById<RecyclerView>(R.id.dayHabitRecyclerView)
        val row = row(name)
        // The touch starts at the middle of the row, half a row height below its top.
        var y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int) = list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, row.width / 2f, y, 0))
        touch(MotionEvent.ACTION_DOWN)
        // Holding the press past the long-press timeout, with a 200 ms margin, starts the drag
        // before the finger moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200L))
        repeat(10) {
            // The ten moves add up to (rowsDown + 0.5) row heights, so the finger ends half a row
            // past the target slot. For rowsDown = 1 and a 100-pixel row, that is 150 pixels in
            // steps of 15.
            y += row.height * (rowsDown + 0.5f) / 10f
            touch(MotionEvent.ACTION_MOVE)
            // Idling after each move lets the list react to the move before the next one.
            threads.idle()
        }
        touch(MotionEvent.ACTION_UP)
        threads.idle()
    }

    private fun doneCount(id: String, date: LocalDate = today) =
        threads.io { app.database.checkInDao().observeCheckIns(id, date).blockingGet().singleOrNull()?.count }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun browsesDaysFromTodayToThePastAndFuture() {
        val read = saveHabit("Read")
        val walk = saveHabit("Walk")
        // sort_order holds habit ids joined by commas. Putting Walk first makes the tab list Walk
        // before Read, even though Read was created first.
        prefs.edit().putString("sort_order", "$walk,$read").apply()
        val home = start()

        val tabs = home.tab().findViewById<TabLayout>(R.id.dayTabLayout)
        // 36 tabs with today at position 29 leaves 29 past days and 6 future days.
        assertEquals(36, tabs.tabCount)
        // The date text is the day of the month padded to two digits, so the 5th shows as 05.
        assertEquals("%02d".format(today.dayOfMonth), tabs.getTabAt(29)!!.customView!!.findViewById<TextView>(R.id.date).text)
        assertEquals("Today", home.label())
        assertEquals(listOf("Walk", "Read"), home.names())

        home.select(today.minusDays(1))
        assertEquals("Yesterday" to listOf("Walk", "Read"), home.label() to home.names(today.minusDays(1)))
        home.select(today.plusDays(1))
        assertEquals("Tomorrow", home.label())
        val firstDay = today.minusDays(29)
        home.select(firstDay)
        assertEquals("${firstDay.month.getDisplayName(TextStyle.FULL, Locale.getDefault())} ${firstDay.dayOfMonth}", home.label())
        // Both habits start 3 days ago, so the first page has nothing scheduled and shows the
        // empty text for past days.
        val empty = home.dayPage(firstDay).findViewById<TextView>(R.id.noHabits)
        assertEquals(View.VISIBLE to app.getString(R.string.no_scheduled_habits_past), empty.visibility to empty.text.toString())
    }

    @Test
    fun showScheduledOnlyFiltersTheDayAndIsRemembered() {
        saveHabit("Read")
        // Gym repeats weekly on tomorrow's weekday only, so while scheduled-only is checked it is
        // missing from today's page.
        saveHabit("Gym", Frequency(FrequencyType.WEEKLY, TreeSet(listOf(today.plusDays(1).dayOfWeek))))
        val home = start()
        assertTrue(home.menu().findItem(R.id.viewScheduledOnly).isChecked)
        assertEquals(listOf("Read"), home.names())

        // Tapping the item turns the filter off. The second start reads the choice back unchecked,
        // which shows it was stored.
        home.menu().performIdentifierAction(R.id.viewScheduledOnly, 0)
        threads.idle()
        assertEquals(listOf("Read", "Gym"), home.names())

        val again = start()
        assertFalse(again.menu().findItem(R.id.viewScheduledOnly).isChecked)
        assertEquals(listOf("Read", "Gym"), again.names())
    }

    @Test
    fun tappingTheCircleCountsUpStoresTheDayAndCancelsTodaysReminder() {
        val read = saveHabit("Read")
        // With this frequency, a tap counts up to 1, then 2, and a third tap goes back to 0.
        val run = saveHabit("Run", Frequency(FrequencyType.AMOUNT_PER_WEEK, null, 3, null, 2))
        val notifications = app.getSystemService(NotificationManager::class.java)
        // Posted with the id derived from the habit name followed by -reminder. The first done tap
        // on Read must remove it.
        notifications.notify("Read-reminder".hashCode(), NotificationCompat.Builder(app, "reminders").build())
        val home = start()

        home.tapCircle("Read")
        assertEquals(1, doneCount(read))
        assertEquals(app.getString(R.string.done_streak, 1), home.row("Read").findViewById<TextView>(R.id.streakValue).text)
        assertTrue(notifications.activeNotifications.isEmpty())
        // A second tap on a once-a-day habit clears the check-in, and the streak drops back to 0.
        home.tapCircle("Read")
        assertEquals(0, doneCount(read))
        assertEquals(app.getString(R.string.done_streak, 0), home.row("Read").findViewById<TextView>(R.id.streakValue).text)
        home.tapCircle("Read")
        // Of the three taps, two mark the habit done, and the only events logged are habit_done
        // and then habit_done_1, in that order.
        assertEquals(listOf("habit_done", "habit_done_1"), CompositeTrackerTest.logged.map { it.first }.filter { it.startsWith("habit_done") })

        home.tapCircle("Run")
        assertEquals(1, doneCount(run))
        home.tapCircle("Run")
        assertEquals(2, doneCount(run))
        home.tapCircle("Run")
        assertEquals(0, doneCount(run))

        home.select(today.plusDays(1))
        // Rows on future days have no circle, so no check-in can be made ahead of time.
        assertEquals(View.GONE, home.row("Read", today.plusDays(1)).findViewById<View>(R.id.doneStatus).visibility)
    }

    /** Marks the only habit of today done on the day the rate prompt falls due; checks the celebration opens once. */
    private fun celebrate(): MainActivity {
        saveHabit("Read")
        // DAYS_OPENED is preset so that this start is the one on which the rate prompt falls due.
        prefs.edit().putInt("DAYS_OPENED", 6).apply()
        val home = start()

        home.tapCircle("Read")
        // The celebration is started for a result, which is fed back further down.
        val celebration = shadowOf(home).nextStartedActivityForResult
        assertEquals(DoneSuccessActivity::class.java.name, celebration.intent.component!!.className)
        // Undoing and redoing the same habit afterwards starts no second celebration.
        home.tapCircle("Read")
        home.tapCircle("Read")
        assertNull(shadowOf(home).nextStartedActivityForResult)

        val done = Robolectric.buildActivity(DoneSuccessActivity::class.java, celebration.intent).setup().get()
        // Handing DoneSuccessActivity's result back to the home screen brings up the enjoyment
        // dialog that the rating tests answer.
        shadowOf(home).receiveResult(celebration.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        threads.idle()
        return home
    }

    @Test
    fun allDoneTodayCelebratesOnceThenAsksForFeedbackOnANo() {
        celebrate()
        // Answering No opens the feedback dialog.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        threads.idle()
        val feedback = latestDialog()
        // The list of documents in the feedback collection is read by reflection, so the number
        // sent can be compared before and after each tap.
        val documents = CollectionReference::class.java.getDeclaredField("documents").apply { isAccessible = true }
            .get(FirebaseFirestore.getInstance().collection("feedback")) as List<*>
        val sent = documents.size
        feedback.findViewById<View>(R.id.sendFeedback)!!.performClick()
        // Sending with an empty note sets the Missing feedback error on the field and adds no
        // document.
        assertEquals("Missing feedback" to sent, feedback.findViewById<TextInputLayout>(R.id.feedbackNoteContainer)!!.error to documents.size)
        feedback.findViewById<EditText>(R.id.noteText)!!.setText("More colours")
        feedback.findViewById<View>(R.id.sendFeedback)!!.performClick()
        val document = DocumentReference::class.java.getDeclaredField("data").apply { isAccessible = true }.get(documents.last())
        assertEquals(mapOf("note" to "More colours"), document)
        // After the No, the number of days before the next prompt is stored as 17. The 7 here is
        // only the default returned when the key is absent.
        assertEquals(17, prefs.getInt("REQUIRED_NUM_DAYS_FOR_RATE_ME", 7))
    }

    @Test
    fun aYesToTheEnjoymentPromptLeadsToRatingInTheStore() {
        val home = celebrate()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        threads.idle()
        latestDialog().findViewById<View>(R.id.rateButton)!!.performClick()

        assertEquals("market://details?id=com.welvovik.habittrackerapp", shadowOf(home).nextStartedActivity.dataString)
        // Rating must write RATED_APP as true and SHOW_RATE_ME as false. With the defaults used
        // here, the check fails if either key is never written.
        assertTrue(prefs.getBoolean("RATED_APP", false) && !prefs.getBoolean("SHOW_RATE_ME", true))
    }

    @Test
    fun draggingARowSavesTheOrderForEveryPageAndTheNextStart() {
        val read = saveHabit("Read")
        val walk = saveHabit("Walk")
        val home = start()
        assertEquals(listOf("Read", "Walk"), home.names())

        home.drag("Read", 1)
        assertEquals(listOf("Walk", "Read"), home.names())
        // The new order is stored as ids in on-screen order. The other day pages and the next
        // start read it from there.
        assertEquals("$walk,$read", prefs.getString("sort_order", null))
        home.select(today.minusDays(1))
        assertEquals(listOf("Walk", "Read"), home.names(today.minusDays(1)))
        assertEquals(listOf("Walk", "Read"), start().names())
    }

    @Test
    fun longPressedHabitsAreDeletedFromTheActionModeAfterConfirming() {
        saveHabit("Read")
        val walk = saveHabit("Walk")
        val home = start()

        // A long press starts the action mode. Its delete item lives in the window's decor view,
        // not inside the tab. Nothing is removed until the dialog's positive button is pressed.
        home.row("Read").performLongClick()
        threads.idle()
        home.window.decorView.findViewById<View>(R.id.deleteHabit).performClick()
        threads.idle()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        threads.idle()

        // Reads every stored habit's id on the IO thread; only Walk may remain.
        assertEquals(listOf(walk), threads.io { app.database.streakDao().observeAllTrackables().blockingGet().map { it.id } })
        assertEquals(listOf("Walk"), home.names())
        assertEquals(listOf("Walk"), home.names(today.minusDays(1)))
    }

    @Test
    fun shareOpensAChooserForTheAppLink() {
        val home = start()
        home.menu().performIdentifierAction(R.id.share, 0)

        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        // The shared text ends with the app's package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.welvovik.habittrackerapp"))
        assertTrue(CompositeTrackerTest.logged.any { it.first == "app_share" })
    }

    @Test
    fun endedHabitsOpenTheAchievementsOverTheTab() {
        saveHabit("Read")
        saveHabit("Old", start = today.minusDays(40), end = today.minusDays(10))
        val home = start()
        home.menu().performIdentifierAction(R.id.viewAchievements, 0)
        threads.idle()

        // The achievements fragment is found by the tag it was added under.
        val achievements = home.supportFragmentManager.findFragmentByTag("TAG_ACHIEVEMENT_FRAGMENT") as AchievementFragment
        val list = achievements.requireView().findViewById<RecyclerView>(R.id.achievementRecyclerView)
        assertEquals(listOf("Old"), (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.habitName).text.toString() })
        // The achievements list covers the tab, and the tab's view group turns invisible. Back
        // removes the list and makes the tab visible again.
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.mainViewGroup).visibility)
        home.onBackPressed()
        threads.idle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.mainViewGroup).visibility)
    }
}
