/*
 * Pages a fixed run of 36 days, each a DayFragment. The last position shows latestDate, and each
 * earlier position steps back one day. Fragments that have been created are kept by position in a
 * WeakHashMap, so the adapter can refresh, reload or re-date them in place. Returning
 * POSITION_NONE makes the pager recreate its pages on notifyDataSetChanged.
 */
package com.welvovik.habittrackerapp.ui.day

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import org.threeten.bp.LocalDate
import java.util.WeakHashMap

class HabitDayPagerAdapter(
    fm: FragmentManager,
    latestDateShown: LocalDate
) : FragmentStatePagerAdapter(fm) {

    private var latestDate: LocalDate = latestDateShown

    // This map simply keeps track of fragments. It is not the official list used in the adapter
    private val fragmentsByPosition = WeakHashMap<Int, DayFragment>()

    override fun getCount(): Int = 36

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    private fun dateForPosition(newLatestDate: LocalDate, position: Int, numDays: Int): LocalDate {

        // For example, position 35 goes back 0 days and shows latestDate itself, while position 0
        // goes back 35 days.
        val daysAfterStart = numDays - 1 - position.toLong()
        return newLatestDate.minusDays(daysAfterStart)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as DayFragment

        // The fragment is recorded here because super may hand back an existing fragment without
        // calling getItem.
        fragmentsByPosition[position] = fragment

        return fragment
    }

    override fun getItem(position: Int): Fragment {
        val daysAfterStart = dateForPosition(latestDate, position, 36)
        return DayFragment.newInstance(daysAfterStart)
    }

    /**
     * Clear fragment tracking. `notifyDataSetChanged` is not called.
     */
    fun clearFragments() {
        fragmentsByPosition.clear()
    }

    /**
     * Refresh the view for each fragment.
     */
    fun refreshFragments() {
        for (fragment in fragmentsByPosition.values) fragment.refresh()
    }

    fun refreshDay(position: Int) {
        fragmentsByPosition[position]?.reloadHabits()
    }

    fun updateLatestDate(newLatestDate: LocalDate) {
        latestDate = newLatestDate

        for (entry in fragmentsByPosition) {
            // Fragments that already exist get their new date directly, using the same mapping as
            // getItem.
            entry.value.setDate(dateForPosition(newLatestDate, entry.key, 36))
        }
    }
}
