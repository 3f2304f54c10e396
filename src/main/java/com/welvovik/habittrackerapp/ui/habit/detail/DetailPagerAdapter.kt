package com.welvovik.habittrackerapp.ui.habit.detail

import androidx.fragment.app.m
import androidx.fragment.app.q
import app.mvp.BaseFragment
import app.mvp.MvpView
import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesFragment
import g.b.e_2

/**
 * Adapter for presenting the overview, stats and notes pages
 */
class DetailPagerAdapter(
        fm: m,
        private val trackableLoadedEvent: e_2<Trackable>,
        trackableId: String)
    : q(fm) {

    /**
     * Must equal the page count in t; any position other than 0 or 1 opens notes.
     */
    override fun d(): Int = 3

    /**
     * Every page gets the same trackableLoadedEvent.
     */
    override fun t(position: Int): BaseFragment<*, out MvpView> {
        return when (position) {
            0 -> OverviewFragment.FACTORY.newInstance(trackableLoadedEvent)
            1 -> StatsFragment.newInstance(trackableLoadedEvent)
            else -> NotesFragment.newInstance(trackableLoadedEvent)
        }
    }
}
