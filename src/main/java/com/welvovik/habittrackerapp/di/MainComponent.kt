package com.welvovik.habittrackerapp.di

import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.ui.day.DailyTrackableFragment
import com.welvovik.habittrackerapp.ui.day.DayFragment
import com.welvovik.habittrackerapp.ui.edit.EditTrackableActivity
import com.welvovik.habittrackerapp.ui.achievement.AchievementFragment
import com.welvovik.habittrackerapp.ui.progress.ProgressFragment
import com.welvovik.habittrackerapp.ui.purchase.SettingsFragment
import com.welvovik.habittrackerapp.ui.purchase.StartOfWeekDialog
import com.welvovik.habittrackerapp.ui.rankedtrackables.RankedTrackablesActivity
import dagger.Component

/**
 * Every screen listed below draws its dependencies from AppModule's bindings.
 */
@Component(modules = [AppModule::class])
interface MainComponent {

    /**
     * Dagger selects what to inject by each parameter's type. Method names below that mention
     * other classes have no effect on injection.
     */
    fun injectMainActivity(activity: MainActivity)
    fun injectStatisticsView(fragment: SettingsFragment)
    fun injectEndedTrackablesPresenter(fragment: AchievementFragment)
    fun injectTrackableListView(fragment: DayFragment)
    fun injectTrackableListFragment(dialog: StartOfWeekDialog)
    fun injectTrackableListPresenter(fragment: DailyTrackableFragment)
    fun injectRankedTrackablesActivity(activity: RankedTrackablesActivity)
    fun injectEditTrackableFragment(fragment: ProgressFragment)
    fun injectEditActivity(activity: EditTrackableActivity)
}
