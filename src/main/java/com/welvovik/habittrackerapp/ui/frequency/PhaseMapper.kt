/*
 * Converts business-layer phases into the phase models shown on the habit detail screen. toUiPhase
 * picks the detail model by the phase's class. It fills that model through private helpers that
 * map the frequency and reminders, and through the public toUiSteps for milestones. Missing
 * milestone or reminder lists are passed on as empty lists instead of null.
 */
package com.welvovik.habittrackerapp.ui.frequency

import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.Frequency
import com.welvovik.habittrackerapp.business.trackable.FrequencyType
import com.welvovik.habittrackerapp.business.trackable.Milestone
import com.welvovik.habittrackerapp.business.trackable.Phase
import com.welvovik.habittrackerapp.business.trackable.Reminder
import com.welvovik.habittrackerapp.business.trackable.ReminderType
import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import com.welvovik.habittrackerapp.ui.habit.detail.PhaseWithReminders
import com.welvovik.habittrackerapp.ui.habit.detail.TrackablePhase

class PhaseMapper{

    /**
     * Same reminder mapping as the edit mapper, but reading the business-layer Reminder. The UI
     * enum is fully qualified because the business ReminderType is imported under that name.
     */
    private fun toUiReminders(reminders: List<Reminder>) : List<ReminderUiModel> {
        return reminders.map {
            ReminderUiModel(
                id = it.id,
                type = when (it.type) {
                    ReminderType.DAILY -> com.welvovik.habittrackerapp.ui.edit2.ReminderType.DAILY
                    ReminderType.WEEKLY -> com.welvovik.habittrackerapp.ui.edit2.ReminderType.WEEKLY
                },
                time = it.time,
                activeDays = it.activeDays
            )
        }
    }

    /**
     * The four frequency types map by name and the other fields are copied unchanged. The when
     * must cover every business FrequencyType constant to compile.
     */
    private fun toUiFrequency(frequency: Frequency) : FrequencyUiModel {
        return FrequencyUiModel(
            type = when (frequency.frequencyType) {
                FrequencyType.DAILY -> com.welvovik.habittrackerapp.ui.edit2.FrequencyType.DAILY
                FrequencyType.WEEKLY -> com.welvovik.habittrackerapp.ui.edit2.FrequencyType.WEEKLY
                FrequencyType.AMOUNT_PER_WEEK -> com.welvovik.habittrackerapp.ui.edit2.FrequencyType.AMOUNT_PER_WEEK
                FrequencyType.AMOUNT_PER_MONTH -> com.welvovik.habittrackerapp.ui.edit2.FrequencyType.AMOUNT_PER_MONTH
            },
            activeDays = frequency.activeDays,
            frequencyNumber = frequency.frequencyNumber,
            periodInDays = frequency.periodInDays,
            amountPerDay = frequency.amountPerDay
        )
    }

    /**
     * Each milestone's date becomes the UI model's date, in input order.
     */
    fun toUiSteps(steps: List<Milestone>) : List<HabitUiModel> {
        return steps.map {
            HabitUiModel(
                id = it.id,
                description = it.description,
                date = it.date
            )
        }
    }

    /**
     * The return type is fully qualified because Phase here names the imported business class.
     */
    fun toUiPhase(phase: Phase) : com.welvovik.habittrackerapp.ui.habit.detail.Phase {
        // A DefaultStreakCalculator becomes a PhaseWithReminders, and any other phase becomes a
        // TrackablePhase with notes set to null. Both get the same frequency, name and
        // description. A null milestones or reminders list becomes an empty list.
        return if (phase is DefaultStreakCalculator) {
            PhaseWithReminders(
                phaseId = phase.id,
                frequency = toUiFrequency(phase.frequency),
                steps = toUiSteps(phase.milestones ?: emptyList()),
                reminders = toUiReminders(phase.reminders ?: emptyList()),
                name = phase.name,
                description = phase.description,
                )
        } else {
            TrackablePhase(
                phaseId = phase.id,
                frequency = toUiFrequency(phase.frequency),
                steps = toUiSteps(phase.milestones ?: emptyList()),
                reminders = toUiReminders(phase.reminders ?: emptyList()),
                name = phase.name,
                description = phase.description,
                notes = null,
                )
        }
    }
}
