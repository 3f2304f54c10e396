package com.welvovik.habittrackerapp.ui.habit.detail

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.mvp.BaseFragment
import app.mvp.MvpView
import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesFragment
import io.reactivex.Flowable

/**
 * Adapter for presenting the overview, stats and notes pages
 */
class DetailPagerAdapter(
        fm: FragmentManager,
        private val trackableLoadedEvent: Flowable<Trackable>,
        trackableId: String)
    : FragmentPagerAdapter(fm) {

    /**
     * Must equal the page count in getItem; any position other than 0 or 1 opens notes.
     */
    override fun getCount(): Int = 3

    /**
     * Every page gets the same trackableLoadedEvent.
     */
    override fun getItem(position: Int): BaseFragment<*, out MvpView> {
        return when (position) {
            0 -> OverviewFragment.create(trackableLoadedEvent)
            1 -> StatsFragment.newInstance(trackableLoadedEvent)
            else -> NotesFragment.newInstance(trackableLoadedEvent)
        }
    }
}
