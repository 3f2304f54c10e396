/*
 * Checks the full ranking screen reached from the Progress tab's View All button. Habits with
 * known done days are stored and the Progress tab is shown. The activity the button starts is then
 * built from that very intent, so its extras reach the screen as they would in the app.
 */
package com.welvovik.habittrackerapp.ui.rankedtrackables

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.startApp
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.idleUntil
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.store
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.today
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RankedTrackablesActivityTest {

    @Test
    fun viewAllRanksEveryStartedHabit() {
        // Walk is stored first yet must rank last, so the order comes from the done rate, not from
        // insertion.
        mapOf("Walk" to listOf(2), "Read" to 0..6, "Run" to 0..4, "Swim" to 1..3)
            .forEach { (name, days) -> store(name, today.minusDays(10), doneDaysAgo = days) }
        // Starts tomorrow, so it is left out: four rows, not five.
        store("Later", today.plusDays(1))

        val home = startApp().get()
        home.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_progress
        val progress = home.findViewById<RecyclerView>(R.id.progressRecyclerView)
        idleUntil { progress.findViewHolderForAdapterPosition(0) != null }
        progress.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.viewAllButton).performClick()

        // Built from the intent the button started, so the screen gets whatever that intent
        // carried.
        val ranked = Robolectric.buildActivity(RankedTrackablesActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        val list = ranked.findViewById<RecyclerView>(R.id.rankedTrackablesRecyclerView)
        // Waits for the count and for the fourth row to be laid out.
        idleUntil { list.adapter?.itemCount == 4 && list.findViewHolderForAdapterPosition(3) != null }
        val rows = (0..3).map { position ->
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            listOf(R.id.rankTextView, R.id.trackableName, R.id.donePercentage).joinToString(" ") {
                row.findViewById<TextView>(it).text.toString()
            }
        }
        // Rates are done days out of seven, cut down; Walk has 1/7, which is 14.3, so 14%. The
        // first row's rank text is empty, so joining leaves a leading space.
        assertEquals(listOf(" Read 100%", "2. Run 71%", "3. Swim 42%", "4. Walk 14%"), rows)
    }
}
