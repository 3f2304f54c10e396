/*
 * Declares the Dagger component that injects the main activities, fragments and dialogs, drawing
 * its bindings from AppModule.
 */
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
 * Neither this component nor the AppModule bindings carry a scope, so each injection builds new
 * presenters and use cases instead of sharing them.
 */
@Component(modules = [AppModule::class])
interface MainComponent {

    fun injectMainActivity(activity: MainActivity)
    fun injectSettingsFragment(fragment: SettingsFragment)
    fun injectAchievementFragment(fragment: AchievementFragment)
    fun injectDayFragment(fragment: DayFragment)
    fun injectStartOfWeekDialog(dialog: StartOfWeekDialog)
    fun injectDailyTrackableFragment(fragment: DailyTrackableFragment)
    fun injectRankedTrackablesActivity(activity: RankedTrackablesActivity)
    fun injectProgressFragment(fragment: ProgressFragment)
    fun injectEditActivity(activity: EditTrackableActivity)
}
