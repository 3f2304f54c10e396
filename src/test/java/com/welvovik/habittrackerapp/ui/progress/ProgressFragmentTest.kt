/*
 * Drives the Progress tab with habits written straight to the app database through StoredHabits,
 * then reads what the screen draws. The tab's list has three cards, each checked in turn: the
 * top-three ranking, the per-weekday done counts, and the habit comparison chart, first without
 * premium and then after a stored purchase. Done events are added while the activity lives and
 * again after it is recreated, showing that leaving and reopening the tab reloads the data. Every
 * wait goes through idleUntil, since the data arrives from io threads.
 */
package com.welvovik.habittrackerapp.ui.progress

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChart
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.billing.store.SharedPreferencesBillingStore
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.startApp
import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.done
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.idleUntil
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.store
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.today
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressFragmentTest {

    private fun MainActivity.showTab(id: Int) {
        findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = id
    }

    /**
     * Scrolls so the row at [position] gets bound, waits until its holder exists, then returns its
     * view; the final !! holds because idleUntil fails the test when the holder never appears.
     */
    private fun RecyclerView.card(position: Int): View {
        scrollToPosition(position)
        idleUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** What the habit comparison card hands to the chart view: each line's label. */
    private fun View.chartLines(): List<Any?> {
        val data = findViewById<LineChart>(R.id.habitComparisonGraph).data
        // The chart data keeps its sets, and each set's label, in non-public fields, so both are
        // read by reflection off their runtime classes.
        val dataSets = data.javaClass.getDeclaredField("dataSets").apply { isAccessible = true }.get(data) as List<*>
        return dataSets.map { set -> set!!.javaClass.getDeclaredField("label").apply { isAccessible = true }.get(set) }
    }

    @Test
    fun progressTabRanksTopHabitsCountsWeekdaysAndShowsTheComparisonChartBehindPremium() {
        // Days ago each habit was done: Read 7 days, Run 5, Swim 3, Walk 1. All four started ten
        // days back, so every listed day falls after the start.
        val doneDays = mapOf("Read" to 0..6, "Run" to 0..4, "Swim" to 1..3, "Walk" to listOf(6))
        val ids = doneDays.mapValues { (name, days) -> store(name, today.minusDays(10), doneDaysAgo = days) }
        // Starts tomorrow, so it counts as not started and must stay out of the ranking and the
        // counts.
        store("Later", today.plusDays(1))

        val controller = startApp()
        val home = controller.get()
        home.showTab(R.id.navigation_progress)
        val list = home.findViewById<RecyclerView>(R.id.progressRecyclerView)
        // Three cards: ranking, weekday bars and comparison chart.
        idleUntil { list.adapter?.itemCount == 3 }

        val top = list.card(0)
        // The rates match done days out of seven with the fraction cut off: Run 5/7 is 71.4, so
        // 71%; Swim 3/7 is 42.9, so 42%. Walk, with 1, ranks fourth and is left off this card.
        assertEquals(listOf("Read", "100%", "7", "Run", "71%", "5", "Swim", "42%", "3"), listOf(
            R.id.firstHabit, R.id.firstHabitDoneRateValue, R.id.firstHabitDoneNumValue,
            R.id.secondHabit, R.id.secondHabitDoneRateValue, R.id.secondHabitDoneNumValue,
            R.id.thirdHabit, R.id.thirdHabitDoneRateValue, R.id.thirdHabitDoneNumValue
        ).map { top.text(it) })
        // Four started habits, so the ranked list can be opened.
        assertEquals(View.VISIBLE, top.findViewById<View>(R.id.viewAllButton).visibility)
        // Readable on the white card: the light theme's normalTextColor.
        assertEquals(0xFF212121.toInt(), top.findViewById<TextView>(R.id.viewAllButton).currentTextColor)

        fun weekdayCounts(on: RecyclerView = list): List<String> {
            val bars = on.card(1).findViewById<ViewGroup>(R.id.dayFrequencyContainer)
            // Each weekday takes three children in the container, the first holding the count, so
            // bar i is child i*3 and is matched against weekday ordinal i, where Monday is 0.
            return (0..6).map { (bars.getChildAt(it * 3) as TextView).text.toString() }
        }
        // For each weekday, sums every habit's done days that fell on it, plus [extra] on today's
        // weekday. With extra 0, today's weekday gets 2, from Read and Run at zero days ago; Swim
        // (1..3) and Walk (6) miss it.
        fun expectedCounts(extra: Int) = (0..6).map { weekday ->
            (doneDays.values.sumOf { days -> days.count { today.minusDays(it.toLong()).dayOfWeek.ordinal == weekday } } +
                if (today.dayOfWeek.ordinal == weekday) extra else 0).toString()
        }
        assertEquals(expectedCounts(0), weekdayCounts())

        // Without premium: sample lines under the upgrade button, which opens the offer.
        var chart = list.card(2)
        assertEquals(listOf("Habit 1", "Habit 2", "Habit 3"), chart.chartLines())
        val upgrade = chart.findViewById<View>(R.id.habitComparisonUpgradeButton)
        assertEquals(View.VISIBLE, upgrade.visibility)
        upgrade.performClick()
        // The button starts the offer from the activity, so it is read from the activity's shadow;
        // the trigger extra names the feature that asked.
        val offer = shadowOf(home).nextStartedActivity
        assertEquals(PremiumOfferActivity::class.java.name, offer.component?.className)
        assertEquals("habit_comparison", offer.getStringExtra("EXTRA_PREMIUM_OFFER_TRIGGER"))

        // A purchase and a new done event show once the tab is shown again.
        SharedPreferencesBillingStore(StoredHabits.app.appGraph.billingPreferences).setPurchaseToken("purchase-token")
        // Walk done today adds one to today's weekday, so the counts must become
        // expectedCounts(1).
        done(ids.getValue("Walk"), today)
        // The round trip to the Habits tab and back is what the test relies on to make the
        // Progress tab reload.
        home.showTab(R.id.navigation_habit)
        home.showTab(R.id.navigation_progress)
        // The reload arrives from an io thread, so the counts are polled rather than read once.
        idleUntil { weekdayCounts() == expectedCounts(1) }
        chart = list.card(2)
        // With the purchase stored, the chart gets the three top-ranked habits by name.
        assertEquals(listOf("Read", "Run", "Swim"), chart.chartLines())
        assertEquals(View.GONE, chart.findViewById<View>(R.id.habitComparisonUpgradeButton).visibility)

        // Recreated, as after the system stopped the app: the restored tab still refreshes when shown again.
        val recreated = controller.recreate().get()
        // The recreated activity has its own list view, so the earlier reference is no longer the
        // one on screen.
        val restored = recreated.findViewById<RecyclerView>(R.id.progressRecyclerView)
        idleUntil { restored.adapter?.itemCount == 3 }
        // Swim done today adds a second extra on today's weekday, after Walk's, hence
        // expectedCounts(2).
        done(ids.getValue("Swim"), today)
        recreated.showTab(R.id.navigation_habit)
        recreated.showTab(R.id.navigation_progress)
        idleUntil { weekdayCounts(restored) == expectedCounts(2) }
    }
}
