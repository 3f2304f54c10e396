/*
 * Tests the home-screen widget with a widget placed through Robolectric's AppWidgetManager shadow.
 * A custom shadow stands in for the home screen and records every list-reload request. The list's
 * row factory is bound from the widget service and read directly, each read preceded by
 * onDataSetChanged as a home screen does after a reload. The tests cover today's habit list and a
 * done tap in the Habits tab, the midnight alarm that reloads the list and sets the next one, and
 * the dark-mode broadcast that redraws the widget.
 */
package com.welvovik.habittrackerapp.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.dayPage
import com.welvovik.habittrackerapp.phase.model.Frequency
import com.welvovik.habittrackerapp.phase.model.FrequencyType
import com.welvovik.habittrackerapp.startApp
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.app
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.done
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.idleUntil
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.store
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.today
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.threeten.bp.OffsetDateTime

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TrackerAppWidgetProviderTest.ListReloads::class])
class TrackerAppWidgetProviderTest {

    /** The home screen's side of notifyAppWidgetViewDataChanged: which placed lists were asked to reload. */
    @Implements(AppWidgetManager::class)
    class ListReloads : ShadowAppWidgetManager() {
        @Implementation
        protected fun notifyAppWidgetViewDataChanged(appWidgetIds: IntArray, viewId: Int) {
            // Each widget id is recorded together with the list's view id, in call order.
            reloads += appWidgetIds.map { it to viewId }
        }

        companion object {
            /**
             * Kept on the companion because Robolectric creates the shadow instance. The list
             * outlives each test, hence the clear in placeWidget.
             */
            val reloads = mutableListOf<Pair<Int, Int>>()
        }
    }

    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))
    private var widgetId = 0

    /** The factory as the home screen binds it for the placed list (onCreate, then a load on each reload). */
    private val factory by lazy {
        // Built on first use and reused for every later read in the same test.
        val intent = Intent(app, TrackerWidgetService::class.java)
        Robolectric.buildService(TrackerWidgetService::class.java, intent).create().get()
            .onGetViewFactory(intent).apply { onCreate() }
    }

    /** Reloads the list as the home screen does, and reads each row: name, amount, and a tick when done. */
    private fun rows(): List<String> {
        // Reloads first, so the rows reflect the database now, not the last load.
        factory.onDataSetChanged()
        return (0 until factory.count).map { position ->
            val row = factory.getViewAt(position).apply(app, FrameLayout(app))
            // An empty amount leaves a trailing space, which trim removes; a visible done view
            // adds the tick.
            listOf(R.id.widgetHabitName, R.id.widgetHabitAmount).joinToString(" ") { row.findViewById<TextView>(it).text }
                .trim() + if (row.findViewById<View>(R.id.widgetHabitDone).visibility == View.VISIBLE) " ✓" else ""
        }
    }

    @Before
    fun placeWidget() {
        // Without the clear, reloads from an earlier test would count here.
        ListReloads.reloads.clear()
        // Each update is drawn into a widget host view, as a home screen does; only there does the list get its adapter.
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        widgetId = widgets.createWidget(TrackerAppWidgetProvider::class.java, R.layout.widget_tracker)
    }

    @Test
    fun placedWidgetListsTodaysHabitsAndFollowsAHabitMarkedDoneInTheHabitsTab() {
        store("Read", today.minusDays(3))
        store("Walk", today.minusDays(3), doneDaysAgo = listOf(0))
        // Three a week and done once today, so the row shows 1/3 this week with a tick.
        store("Swim", today.minusDays(3), doneDaysAgo = listOf(0), frequency = Frequency(FrequencyType.AMOUNT_PER_WEEK, frequencyNumber = 3))
        // Ended two days ago, so it is missing from today's list.
        store("Yoga", today.minusDays(20), today.minusDays(2))
        assertNotNull(widgets.getViewFor(widgetId).findViewById<ListView>(R.id.widgetListView).adapter)
        assertEquals(listOf("Read", "Walk ✓", "Swim 1/3 this week ✓"), rows())

        // The Habits tab's page for today; Read, Walk and Swim fill positions 0 to 2.
        val list = startApp().get().dayPage(today).findViewById<RecyclerView>(R.id.dayHabitRecyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(2) != null }
        // Cleared after the app starts, so only the tap's reload is counted.
        ListReloads.reloads.clear()
        val read = (0..2).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.habitName).text == "Read" }
        // Marking Read done here must ask this widget's list to reload exactly once.
        read.findViewById<View>(R.id.doneStatus).performClick()

        idleUntil { ListReloads.reloads == listOf(widgetId to R.id.widgetListView) }
        assertEquals(listOf("Read ✓", "Walk ✓", "Swim 1/3 this week ✓"), rows())
    }

    @Test
    fun midnightRefreshReloadsThePlacedListAndSetsTheNextOne() {
        val read = store("Read", today.minusDays(3))
        assertEquals(listOf("Read"), rows())

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // The next local midnight in epoch milliseconds, using the current UTC offset.
        val midnight = today.plusDays(1).atStartOfDay().toEpochSecond(OffsetDateTime.now().offset) * 1000
        // nextScheduledAlarm removes the alarm from the shadow's list, so the alarm peeked at the
        // end is the one the refresh set.
        val alarm = alarms.nextScheduledAlarm!!
        assertEquals(midnight, alarm.triggerAtMs)
        val refresh = shadowOf(alarm.operation).savedIntent
        assertEquals(TrackerAppWidgetProvider::class.java.name, refresh.component?.className)
        assertEquals("com.welvovik.habittrackerapp.widget.REFRESH_DATA_ACTION", refresh.action)

        // Done outside the Habits tab (as from a reminder), so only the refresh shows it.
        done(read, today)
        // Fires the refresh as the alarm would.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(widgetId to R.id.widgetListView), ListReloads.reloads)
        assertEquals(listOf("Read ✓"), rows())
        // The day has not changed, so the refresh schedules the same midnight again.
        assertEquals(midnight, alarms.peekNextScheduledAlarm()!!.triggerAtMs)
    }

    @Test
    fun darkModeSwitchRedrawsThePlacedWidgetDark() {
        store("Read", today.minusDays(3))
        // Sets the preference directly, then sends the broadcast that the Settings switch sends.
        app.appComponent.preferenceStore.putBoolean("is_dark_mode", true)
        app.sendBroadcast(Intent(app, TrackerAppWidgetProvider::class.java)
            .setAction("com.welvovik.habittrackerapp.widget.DARK_MODE_REFRESH_VIEW_ACTION"))
        shadowOf(Looper.getMainLooper()).idle()

        val listView = widgets.getViewFor(widgetId).findViewById<ListView>(R.id.widgetListView)
        assertEquals(ContextCompat.getColor(app, R.color.colorDarkGrey), (listView.background as ColorDrawable).color)
        // The redraw also reloads the list once.
        assertEquals(listOf(widgetId to R.id.widgetListView), ListReloads.reloads)
        // Rows loaded after the switch draw the name in white.
        val row = factory.apply { onDataSetChanged() }.getViewAt(0).apply(app, FrameLayout(app))
        assertEquals(ContextCompat.getColor(app, R.color.white), row.findViewById<TextView>(R.id.widgetHabitName).currentTextColor)
    }
}
