/*
 * Declares what the phase-editing screen must be able to do: show a trackable, its phases, and
 * each phase's steps, frequency and reminders, pick and lock start and end dates, report
 * validation, save and activation results, offer premium features, and schedule or cancel
 * reminders. Most calls that target one phase pass that phase's id so the screen can route the
 * update to it.
 */
package com.welvovik.habittrackerapp.ui.edit

import app.core.ThemeColor
import app.mvp.MvpView
import com.welvovik.habittrackerapp.ui.edit2.BasePhaseUiModel
import com.welvovik.habittrackerapp.ui.edit2.EditTrackableUiModel
import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import org.threeten.bp.LocalDate

interface PhaseEditView : MvpView {
    fun setPremium(isPremium: Boolean)
    fun showSavedMessage(isNew: Boolean)
    fun showWhyDialog(why: String?)
    fun showStartDateLockedMessage()
    fun showPremiumOffer(trigger: String)
    fun showWhy(why: String?)
    fun showPhaseReminders(phaseId: String, reminders: List<ReminderUiModel>)
    /**
     * The selected date comes as a LocalDate, but the lower bound comes as a Long.
     */
    fun showEndDatePicker(selectedDate: LocalDate, minDate: Long)
    fun refreshWidgets()
    fun showReminderSetupAt(phaseId: String, index: Int)
    fun showLoadFailed()
    fun enableStartDateEdit()
    fun finishWithResult()
    fun showStartDatePicker(date: LocalDate)
    fun showStartDate(date: LocalDate)
    fun logSteps(steps: List<HabitUiModel>)
    fun scheduleReminders(reminders: List<ReminderUiModel>)
    fun cancelReminders(reminders: List<ReminderUiModel>)
    fun showDuplicateRemindersMessage()
    fun close()
    /**
     * pagePosition is the page to show once the list is displayed.
     */
    fun showPhases(list: List<BasePhaseUiModel>, pagePosition: Int)
    fun showPhaseLimitOffer()
    fun finish()
    fun showPhaseActivationFailed()
    fun hideAddPhase()
    /**
     * A null date is allowed here, unlike the start date.
     */
    fun showEndDate(date: LocalDate?)
    fun lockEndDate()
    fun showDurationTooShortMessage()
    fun showPhaseActivated(phaseId: String)
    fun showSteps(phaseId: String, steps: List<HabitUiModel>)
    fun showTrackable(currentTrackable: EditTrackableUiModel)
    fun showFrequency(phaseId: String, frequency: FrequencyUiModel)

    fun lockStartDate()
    fun showSaveFailed()
    fun showAddPhase()
    fun enableEndDateEdit()
    fun showPhase(phase: BasePhaseUiModel)
    fun showColour(colour: ThemeColor?)
    fun showMissingNameMessage()
}
