/*
 * Shared helpers for the detail-screen tests. A habit is written straight into the app's database,
 * the app is started, and the habit's row is tapped to reach the detail screen. Note screens are
 * reached through the speed dial and handed their results back. Every step that triggers
 * background work is followed by idle, so assertions see the settled screen. Tests call saveHabit
 * before openDetail, because the tap needs a row at position 0 of the Habits list.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.util.date.IdGenerator
import com.leinardi.android.speeddial.FabWithLabelView
import com.welvovik.habittrackerapp.AppThreads
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.converter.TrackableRepositoryImpl
import com.welvovik.habittrackerapp.data.mapper.ModelMapper
import com.welvovik.habittrackerapp.phase.model.Frequency
import com.welvovik.habittrackerapp.phase.model.HabitChanges
import com.welvovik.habittrackerapp.phase.model.HabitType
import com.welvovik.habittrackerapp.phase.model.PersistedPhaseChange
import com.welvovik.habittrackerapp.phase.model.Reminder
import com.welvovik.habittrackerapp.phase.model.ReminderType
import com.welvovik.habittrackerapp.phase.model.Step
import com.welvovik.habittrackerapp.startApp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import java.time.Duration

/**
 * The started app with its own database, as a rule: the app's io and computation work runs on one background thread
 * (Room refuses the main thread), so [idle] can wait for it and then run what it posted to the main thread.
 */
class DetailScreens : AppThreads(computationToo = true, step = Duration.ofMillis(300)) {
    /**
     * Taken from Robolectric's runtime, so it is the same application the started activities use
     * and whose database the helpers write to.
     */
    val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Read once per rule instance; tests derive every start, end, check-in and note date from it.
     */
    val today: LocalDate = LocalDate.now()

    /** Saves a daily habit with a why, one step and a 7:30 reminder, started and ending on the given days. */
    fun saveHabit(start: LocalDate, end: LocalDate?): String = io {
        // The id "phase" is what the overview test queries steps by; the same object is passed
        // again in three further HabitChanges slots.
        val phase = PersistedPhaseChange(
            "phase", Frequency(), null, null, null, listOf(Step("step", "Buy shoes", null)), emptyList(), emptyList(),
            listOf(Reminder("reminder", ReminderType.DAILY, LocalTime.of(7, 30), null)), emptyList(), emptyList(), null, null, null
        )
        val changes = HabitChanges("Running", listOf(phase), emptyList(), emptyList(), phase, phase, phase,
            HabitType.GOOD, start, end, "To stay fit", null, null, null, null, "#1E88E5")
        // blockingAwait holds the io block until the save completes, so the query below sees the
        // new row.
        TrackableRepositoryImpl(app.database, IdGenerator(), ModelMapper()).saveTrackable(changes).blockingAwait()
        // single() throws unless exactly one trackable is stored, so each test saves one habit;
        // the returned id is what tests use for check-ins, notes and EXTRA_HABIT_ID.
        app.database.streakDao().observeAllTrackables().blockingGet().single().id
    }

    /** Starts the app and taps the habit in the Habits tab. */
    fun openDetail(): TrackableDetailActivity {
        val main = startApp().get()
        idle()
        // The list is laid out first because a RecyclerView creates no view holders until it is
        // measured and laid out.
        layout(main.findViewById(R.id.dayHabitRecyclerView)).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        // Also pops the main screen's for-result queue, so a tap recorded there leaves nothing
        // pending.
        shadowOf(main).nextStartedActivityForResult
        // Robolectric does not launch started activities itself, so the detail screen is built by
        // hand from the captured intent; setup runs it through to resumed.
        val detail = Robolectric.buildActivity(TrackableDetailActivity::class.java, intent).setup().get()
        idle()
        return detail
    }

    /**
     * Sets the ViewPager page directly and idles so the page can load; tests use 0 for the
     * overview and 2 for notes.
     */
    fun tab(detail: Activity, position: Int) {
        detail.findViewById<ViewPager>(R.id.detailViewPager).currentItem = position
        idle()
    }

    /** Lays the whole list out, so that every row has its view holder. */
    fun layout(list: RecyclerView): RecyclerView {
        // measure(0, 0) passes unspecified specs; the 10000-pixel height then lets every row of
        // these short lists be bound at once.
        list.measure(0, 0)
        list.layout(0, 0, 480, 10000)
        return list
    }

    /** A view in a row of the list, or the row itself. */
    fun <T : View> row(list: RecyclerView, position: Int, id: Int = View.NO_ID): T =
        layout(list).findViewHolderForAdapterPosition(position)!!.itemView.let { if (id == View.NO_ID) it as T else it.findViewById(id) }

    /** Taps a speed-dial action and gives the note screen it asked for, if any. */
    fun speedDial(detail: Activity, action: Int): Intent? {
        // The click goes to the action's inner button, not the labelled wrapper.
        detail.findViewById<FabWithLabelView>(action).fab.performClick()
        idle()
        // Null when the tap asked for no screen, as when a note of that kind already exists today.
        return shadowOf(detail).nextStartedActivityForResult?.intent
    }

    /**
     * Builds a screen from a captured intent and idles, so its data has loaded before the test
     * touches it.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /** Hands a finished screen's result back to the detail screen that started it. */
    fun returnTo(detail: Activity, finished: Activity) {
        // Replays the finished screen's result code and data into the detail screen, matched by
        // the finished screen's own intent; tests then check the refreshed list.
        shadowOf(detail).receiveResult(finished.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
        idle()
    }
}
