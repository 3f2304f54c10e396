package com.welvovik.habittrackerapp.ui.edit

import app.core.ThemeColor
import app.mvp.MvpView
import com.welvovik.habittrackerapp.ui.edit2.BasePhaseUiModel
import com.welvovik.habittrackerapp.ui.edit2.EditTrackableUiModel
import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import org.threeten.bp.LocalDate

/**
 * Contract the presenter drives for the phase-editing screen.
 */
interface PhaseEditView : MvpView {
    fun setSaveEnabled(enabled: Boolean)
    fun setLoading(enabled: Boolean)
    fun showMessage(message: String?)
    fun showSaveButton()
    fun showTitle(display: String)
    fun showPhaseTitle(display: String?)
    /**
     * Methods taking a phaseId target that phase's page, while the others act on the screen as a
     * whole.
     */
    fun showPhaseReminders(phaseId: String, reminders: List<ReminderUiModel>)
    fun showReminderTime(time: LocalDate, displayName: Long)
    fun showNoPhases()
    fun showReminderSetupAt(phaseId: String, index: Int)
    fun showEmptyState()
    fun showLoading()
    fun hideLoading()
    fun showStartDate(date: LocalDate)
    fun showEndDate(date: LocalDate)
    fun showStepList(steps: List<HabitUiModel>)
    fun showReminderList(reminders: List<ReminderUiModel>)
    fun showReminders(reminders: List<ReminderUiModel>)
    fun showDoneMessage()
    fun showDeleteConfirm()
    fun showPhases(list: List<BasePhaseUiModel>, pagePosition: Int)
    fun hideEmptyState()
    fun finish()
    fun showCancelled()
    fun showTimePicker()
    fun showDate(date: LocalDate?)
    fun showDatePicker()
    fun showDiscardDialog()
    fun showPhaseRemoved(phaseId: String)
    fun showSteps(phaseId: String, steps: List<HabitUiModel>)
    fun showFrequencyPicker(currentTrackable: EditTrackableUiModel)
    fun showFrequency(phaseId: String, frequency: FrequencyUiModel)

    fun showSaving()
    fun showProgress()
    fun hideProgress()
    fun showAddPhaseDialog()
    fun showPhase(phase: BasePhaseUiModel)
    fun showError(theme: ThemeColor?)
    fun dismissDialog()
}
