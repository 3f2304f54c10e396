/*
 * Supplies the home screen's three pages: daily trackables at position 0, progress at 1 and
 * settings for any other position. The adapter keeps a weak reference to the progress fragment so
 * that refreshProgress can ask it to reload its stats without keeping it alive. If that page has
 * not been instantiated or has been collected, a refresh does nothing.
 */
package com.welvovik.habittrackerapp.ui

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.welvovik.habittrackerapp.ui.day.DailyTrackableFragment
import com.welvovik.habittrackerapp.ui.progress.ProgressFragment
import com.welvovik.habittrackerapp.ui.purchase.SettingsFragment
import java.lang.ref.WeakReference

class HomePagerAdapter(
    fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    private var progressReference: WeakReference<ProgressFragment>? = null

    /**
     * Each call builds a new fragment; FragmentPagerAdapter calls this only when no fragment for
     * that position is already attached.
     */
    override fun getItem(position: Int) : Fragment {
        return when(position) {
            0 -> DailyTrackableFragment.create()
            1 -> ProgressFragment.create()
            else -> SettingsFragment.create()
        }
    }

    /**
     * Keeps the progress page, whether getItem made it or the fragment manager restored it
     * without calling getItem after the activity was recreated.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { if (it is ProgressFragment) progressReference = WeakReference(it) }

    /**
     * Three pages, matching the three branches of getItem.
     */
    override fun getCount(): Int {
        return 3
    }

    /**
     * Does nothing when the reference is null or already cleared.
     */
    fun refreshProgress() {
        progressReference?.get()?.refreshStats()
    }

}
