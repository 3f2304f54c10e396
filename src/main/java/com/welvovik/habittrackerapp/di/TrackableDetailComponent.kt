package com.welvovik.habittrackerapp.di

import com.welvovik.habittrackerapp.ui.habit.detail.OverviewFragment
import com.welvovik.habittrackerapp.ui.habit.detail.StatsFragment
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailActivity
import com.welvovik.habittrackerapp.ui.habit.detail.notes.NotesFragment
import dagger.Component

/**
 * Simple Dagger Component injecting the trackable detail screens.
 */
@Component(modules = [TrackableDetailModule::class])
interface TrackableDetailComponent {

    /**
     * Method to individually inject the [TrackableDetailActivity].
     *
     * @param activity the activity
     */
    fun injectTrackableDetailActivity(activity: TrackableDetailActivity)

    /**
     * Method to individually inject the [OverviewFragment].
     *
     * @param fragment the fragment
     */
    fun injectFragment(fragment: OverviewFragment)

    /**
     * Method to individually inject the [StatsFragment].
     *
     * @param fragment the fragment
     */
    fun injectOverview(fragment: StatsFragment)

    /**
     * Method to individually inject the [NotesFragment].
     *
     * @param fragment the fragment
     */
    fun injectPresenter(fragment: NotesFragment)
}
