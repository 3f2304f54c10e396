/*
 * Robolectric tests of the habit detail screen. Each test saves one habit and writes check-ins or
 * notes straight into the database. It then opens the screen and reads rendered text from the
 * header, overview, stats and notes lists. Expected percentages and day counts are worked from
 * dates relative to today, so they hold on any run date. The DetailScreens rule supplies the app,
 * the background thread and idling.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.LineChart
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.billing.store.SharedPreferencesBillingStore
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.DoneEvent
import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.business.SyncInfo
import com.welvovik.habittrackerapp.business.Type
import com.welvovik.habittrackerapp.data.database.NoteRepositoryImpl
import com.welvovik.habittrackerapp.startApp
import com.welvovik.habittrackerapp.ui.HabitStats
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class TrackableDetailActivityTest {
    @get:Rule
    val screens = DetailScreens()
    private val today = screens.today

    /**
     * Reads a TextView's text, either the view itself or the child with the given id.
     */
    private fun text(view: View, id: Int = View.NO_ID): String =
        (if (id == View.NO_ID) view else view.findViewById<TextView>(id)).let { (it as TextView).text.toString() }

    @Test
    fun headerShowsNameTodaysStatusAndDaysLeft() {
        // A span ending 20 days ahead gives 20 remaining; no check-in is stored, hence Not done.
        screens.saveHabit(today.minusDays(10), today.plusDays(20))
        val detail = screens.openDetail().window.decorView

        assertEquals("Running", text(detail, R.id.detailHabitName))
        assertEquals("Today: Not done", text(detail, R.id.frequencySummaryDescription))
        assertEquals("20 days remaining", text(detail, R.id.endedSummary))
    }

    @Test
    fun overviewShowsTheHabitAndStoresTickedSteps() {
        screens.saveHabit(today.minusDays(40), today.plusDays(20))
        val detail = screens.openDetail()
        screens.tab(detail, 0)
        val list = screens.layout(detail.findViewById(R.id.overviewRecyclerView))
        // Reads the stored dates of phase's steps on the io thread; single() requires exactly one
        // step row, whose date is today when ticked and null when not.
        val lastDone = { screens.io { screens.app.database.reminderDao().getStepsForPhase("phase").map { it.date } }.single() }

        // The why text is shown wrapped in double quotes.
        assertEquals("\"To stay fit\"", text(list, R.id.overview_why))
        assertEquals("Buy shoes", text(list, R.id.actionDescription))
        assertEquals("Once every day", text(list, R.id.overview_phase_repeat_value))
        assertEquals("7:30 AM every day", text(list, R.id.overview_reminder_value))
        assertEquals("40 days", text(list, R.id.overview_duration_duration_value))
        // The expected end label comes from the app's own formatter, so its wording is not
        // restated here.
        assertEquals(HabitStats.formatDateLabel(today.plusDays(20), today), text(list, R.id.overview_duration_end_value))
        val step = list.findViewById<View>(R.id.stepCircle)
        val clear = list.findViewById<View>(R.id.clearStepsButton)
        // One tick stores today as the step's date; the second tick below clears it back to null.
        step.performClick()
        screens.idle()
        assertEquals(today, lastDone())
        step.performClick()
        screens.idle()
        assertEquals(null, lastDone())

        // Ticking and then clearing before idling shows that clear undoes a pending tick and then
        // hides its button.
        step.performClick()
        clear.performClick()
        screens.idle()
        assertEquals(null, lastDone())
        assertEquals(View.GONE, clear.visibility)
    }

    @Test
    fun statsShowRecentDaysCalendarStreaksStrengthAndLifetime() {
        val id = screens.saveHabit(today.minusDays(40), today.plusDays(20))
        // Days before today, with today not done: days 1 to 3 form an unbroken run, day 4 is
        // missing, and days 5 and 6 are done.
        val doneDays = listOf(6L, 5L, 3L, 2L, 1L)
        screens.io { doneDays.forEach { screens.app.database.checkInDao().insert(DoneEvent(id, today.minusDays(it), 1)) } }
        val detail = screens.openDetail()
        val list = detail.findViewById<RecyclerView>(R.id.statsRecyclerView)

        // Recent card: 5 of the last 7 days
        assertEquals("71%", text(screens.row(list, 0, R.id.recentDoneRateValue)))
        // 5 / 7 = 0.714 is shown as 71%.
        assertEquals("5", text(screens.row(list, 0, R.id.recentDoneValue)))
        // Calendar: yesterday back to 3 days ago is the current and best streak; done days are marked
        assertEquals("3", text(screens.row(list, 1, R.id.currentStreakValue)))
        // The run of days 1 to 3 is longest, since days 5 and 6 make only two, so best equals
        // current.
        assertEquals("3", text(screens.row(list, 1, R.id.bestStreakValue)))
        // Takes the first child of the calendar's second child as the month grid and searches it
        // for day cells.
        val month = (screens.row<ViewGroup>(list, 1, R.id.calendar).getChildAt(1) as ViewGroup).getChildAt(0)
        // Hidden cells are skipped; a cell counts as marked when its text carries a
        // ForegroundColorSpan.
        val marked = dayViews(month).filter { day ->
            day.isShown && (day.text as? Spanned)?.getSpans(0, day.length(), ForegroundColorSpan::class.java)?.isNotEmpty() == true
        }.map { it.text.toString().toInt() }
        // Done days in the previous month are dropped, since only this grid is searched; on the
        // 3rd, for example, only days 1 and 2 remain.
        assertEquals(doneDays.map { today.minusDays(it) }.filter { it.month == today.month }.map { it.dayOfMonth }.sorted(), marked)
        // Habit strength: the last month, daily; the year needs premium
        val chart = screens.row<LineChart>(list, 2, R.id.habitStrengthLineChart)
        // The x axis is in epoch days, so a month back gives its minimum.
        assertEquals(today.minusMonths(1).toEpochDay().toFloat(), chart.xAxis.axisMinimum)
        screens.row<View>(list, 2, R.id.yearlyStrengthButton).performClick()
        // Without a purchase, the button starts the premium offer instead of widening the chart.
        val offer = shadowOf(detail).nextStartedActivity
        assertEquals(PremiumOfferActivity::class.java.name, offer.component!!.className)
        assertEquals("STATS_HABIT_STRENGTH_PAST_YEAR", offer.getStringExtra("EXTRA_PREMIUM_OFFER_TRIGGER"))
        // Lifetime: 5 done in the 41 days since the start
        assertEquals("12%", text(screens.row(list, 3, R.id.allDoneRateValue)))
        // 5 / 41 = 0.122 gives the 12% above; the 41 days count both the start day and today.
        assertEquals("5", text(screens.row(list, 3, R.id.allDoneValue)))

        // With a purchase token stored, the same click widens the chart back to the habit's start
        // 40 days ago, not a full year.
        SharedPreferencesBillingStore(screens.app.appGraph.billingPreferences).setPurchaseToken("purchase-token")
        screens.row<View>(list, 2, R.id.yearlyStrengthButton).performClick()
        screens.idle()
        assertEquals(today.minusDays(40).toEpochDay().toFloat(), screens.row<LineChart>(list, 2, R.id.habitStrengthLineChart).xAxis.axisMinimum)
    }

    @Test
    fun endedHabitsAllTimeRateCountsTheDaysToItsEnd() {
        // The habit ended 10 days ago; check-ins 11 to 30 days back all fall inside its span.
        val id = screens.saveHabit(today.minusDays(40), today.minusDays(10))
        screens.io { listOf(11L, 15L, 20L, 30L).forEach { screens.app.database.checkInDao().insert(DoneEvent(id, today.minusDays(it), 1)) } }
        startApp()
        // Opened straight from an intent carrying the habit id rather than through the Habits
        // list.
        val detail = screens.start(TrackableDetailActivity::class.java,
            Intent(screens.app, TrackableDetailActivity::class.java).putExtra("EXTRA_HABIT_ID", id))
        val list = screens.layout(detail.findViewById(R.id.statsRecyclerView))

        // 4 done in the 31 days from its start to its end, not in the 41 up to today
        assertEquals("12%", text(list, R.id.allDoneRateValue))
        // 4 / 31 = 0.129 shows as 12%, so the percentage is cut down, not rounded; against 41 days
        // it would be 9.8%.
        assertEquals("4", text(list, R.id.allDoneValue))
    }

    /**
     * Collects every CheckedTextView under a view, depth first in child order, so day cells come
     * out in grid order.
     */
    private fun dayViews(view: View): List<CheckedTextView> = when (view) {
        is CheckedTextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { dayViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun notesTabListsNotesMilestonesAndSkippedReasonsNewestFirst() {
        val id = screens.saveHabit(today.minusDays(40), today.plusDays(20))
        val notes = NoteRepositoryImpl(screens.app.database)
        // A skipped reason has no date of its own; skipNote below ties it to two days ago.
        val skipped = Note("rain", id, "Rain", Type.SKIPPED, null)
        screens.io {
            notes.insertNote(Note("general", id, "Felt great", Type.GENERAL, today.minusDays(3),
                syncInfo = SyncInfo(today.minusDays(3).atTime(9, 0)))).blockingAwait()
            notes.insertNote(Note("milestone", id, "Ran 5 km", Type.MILESTONE, today.minusDays(1),
                syncInfo = SyncInfo(today.minusDays(1).atTime(9, 0)))).blockingAwait()
            // andThen makes the reason exist before skipNote uses it.
            notes.insertNote(skipped).andThen(notes.skipNote(skipped, today.minusDays(2), id)).blockingAwait()
        }
        val detail = screens.openDetail()
        screens.tab(detail, 2)
        val list = detail.findViewById<RecyclerView>(R.id.notesRecyclerView)

        // Ordered by date, newest first: the milestone 1 day back, the skip 2 days back, the
        // general note 3 days back.
        assertEquals(listOf("Ran 5 km", "Rain", "Felt great"), (0..2).map { text(screens.row(list, it, R.id.noteSummary)) })
        assertEquals(listOf("milestone", "skipped"), (0..1).map { text(screens.row(list, it, R.id.tag)) })
        // The reason has been used for one skip, shown as 1x.
        assertEquals("1x", text(screens.row(list, 1, R.id.noteCount)))
        // General notes carry no tag, so their tag view is hidden.
        assertFalse(screens.row<View>(list, 2, R.id.tag).isShown)
    }

    @Test
    fun notesTabChosenBeforeTheHabitLoadsListsItsNotesOnceItArrives() {
        val id = screens.saveHabit(today.minusDays(40), today.plusDays(20))
        screens.io { NoteRepositoryImpl(screens.app.database).insertNote(Note("general", id, "Felt great", Type.GENERAL, today,
            syncInfo = SyncInfo(today.atTime(9, 0)))).blockingAwait() }
        startApp()
        screens.idle()
        // The habit load waits on the io thread while the user picks the Notes tab.
        val ioBusy = CountDownLatch(1)
        // Occupies the io scheduler until the latch is released; on the rule's single background
        // thread, the habit load queues behind this task.
        Schedulers.io().scheduleDirect { ioBusy.await() }
        val detail = Robolectric.buildActivity(TrackableDetailActivity::class.java,
            Intent(screens.app, TrackableDetailActivity::class.java).putExtra("EXTRA_HABIT_ID", id)).setup().get()
        // The Notes tab is chosen before idling, while the habit is still unloaded.
        detail.findViewById<ViewPager>(R.id.detailViewPager).currentItem = 2
        // Releasing the latch lets the blocked task and then the habit load finish during idle.
        ioBusy.countDown()
        screens.idle()

        assertEquals("Felt great", text(screens.row(detail.findViewById(R.id.notesRecyclerView), 0, R.id.noteSummary)))
    }
}
