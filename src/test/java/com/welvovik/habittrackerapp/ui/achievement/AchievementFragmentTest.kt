/*
 * Seeds four habits and opens the achievements list from the home toolbar menu. It checks that
 * only the ended habits are listed, each with its done count over the days it ran, and that
 * tapping a row opens that habit's detail screen. Yoga and Meditate end in the past, while Stretch
 * ends today and Read has no end, so only the first two are expected. Worked numbers: Meditate
 * runs from 20 to 5 days ago, which is 20 − 5 + 1 = 16 days. Yoga runs from 30 to 10 days ago,
 * which is 21 days.
 */
package com.welvovik.habittrackerapp.ui.achievement

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailActivity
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
class AchievementFragmentTest {

    @Test
    fun endedHabitsFromTheMenuShowTheirResultsAndOpenTheirDetail() {
        store("Yoga", today.minusDays(30), today.minusDays(10), doneDaysAgo = listOf(12))
        // The id store returns is compared with the one passed to the detail screen.
        val meditate = store("Meditate", today.minusDays(20), today.minusDays(5), doneDaysAgo = listOf(6, 7, 8))
        store("Stretch", today.minusDays(3), today)
        store("Read", today.minusDays(3))

        val home = startApp().get()
        home.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.viewAchievements, 0)
        // The fragment is added over the tabs once the transaction runs.
        idleUntil { home.findViewById<RecyclerView>(R.id.achievementRecyclerView)?.findViewHolderForAdapterPosition(1) != null }
        val list = home.findViewById<RecyclerView>(R.id.achievementRecyclerView)

        // Rows are read by adapter position. Both rows must already be bound, which the wait for
        // position 1 above ensures.
        val rows = (0 until list.adapter!!.itemCount).map { position ->
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            row.findViewById<TextView>(R.id.habitName).text.toString() + ": " +
                row.findViewById<TextView>(R.id.achievementSummary).text
        }
        // Latest end first; days run from start to end, both included.
        assertEquals(listOf("Meditate: Done 3 times in 16 days", "Yoga: Done 1 times in 21 days"), rows)

        // Row 0 is Meditate, so its id is the one expected in the detail intent.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detailIntent = shadowOf(home).nextStartedActivity
        assertEquals(TrackableDetailActivity::class.java.name, detailIntent.component?.className)
        assertEquals(meditate, detailIntent.getStringExtra("EXTRA_HABIT_ID"))
        val detail = Robolectric.buildActivity(TrackableDetailActivity::class.java, detailIntent).setup().get()
        val name = detail.findViewById<TextView>(R.id.detailHabitName)
        // The detail screen loads the name in the background, so the test waits until the name
        // appears instead of reading it once.
        idleUntil { name.text.toString() == "Meditate" }
    }
}
