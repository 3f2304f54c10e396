package com.welvovik.habittrackerapp.ui.frequency

import app.core.ThemeColor
import com.welvovik.habittrackerapp.phase.model.BasePhase
import com.welvovik.habittrackerapp.phase.model.Frequency
import com.welvovik.habittrackerapp.phase.model.FrequencyType
import com.welvovik.habittrackerapp.phase.model.Habit
import com.welvovik.habittrackerapp.phase.model.HabitChanges
import com.welvovik.habittrackerapp.phase.model.HabitType
import com.welvovik.habittrackerapp.phase.model.NewPhase
import com.welvovik.habittrackerapp.phase.model.PersistedPhaseChange
import com.welvovik.habittrackerapp.phase.model.PhaseChange
import com.welvovik.habittrackerapp.phase.model.PhaseChangeDraft
import com.welvovik.habittrackerapp.phase.model.Reminder
import com.welvovik.habittrackerapp.phase.model.ReminderType
import com.welvovik.habittrackerapp.phase.model.Step
import com.welvovik.habittrackerapp.ui.edit2.BasePhaseUiModel
import com.welvovik.habittrackerapp.ui.edit2.DetailedPhaseUiModel
import com.welvovik.habittrackerapp.ui.edit2.EditTrackableUiModel
import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitQuality
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.edit2.PhaseUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel

/**
 * Converts between the edit-screen UI models and the domain habit models in both directions.
 */
class EditTrackableMapper{

    private fun toUiSteps(steps: List<Step>) : List<HabitUiModel> {
        return steps.map { HabitUiModel(
            id = it.id,
            description = it.description,
            date = it.date
        ) }
    }

    private fun toDomainSteps(steps: List<HabitUiModel>) : List<Step> {
        return steps.map { Step(
            id = it.id,
            description = it.description,
            date = it.date
        ) }
    }

    /**
     * Builds the change set sent back after editing. Each phase list and each single phase is
     * mapped separately. The colour is null when no colour was chosen.
     */
    fun toEditResponse(trackableUiModel: EditTrackableUiModel) : HabitChanges {
        return HabitChanges(
            name = trackableUiModel.name,
            phasesToAdd = toDomainTrackables(trackableUiModel.pendingPhases),
            phasesToUpdate = toDomainTrackables(trackableUiModel.archivedPhases),
            phasesToDelete = toDomainTrackables(trackableUiModel.editedPhases),
            originalCurrentPhase = toDomainTrackable(trackableUiModel.originalCurrentPhase),
            displayedCurrentPhase = toDomainTrackable(trackableUiModel.displayedCurrentPhase),
            firstPhase = toDomainTrackable(trackableUiModel.firstPhase),
            type = when (trackableUiModel.type) {
                // This when is exhaustive, so adding a HabitQuality or HabitType value breaks
                // compilation until it is mapped here and in toEditModel.
                HabitQuality.GOOD -> HabitType.GOOD
                HabitQuality.BAD -> HabitType.BAD
            },
            startDate = trackableUiModel.startDate,
            endDate = trackableUiModel.endDate,
            why = trackableUiModel.why,
            description = trackableUiModel.description,
            id = trackableUiModel.id,
            targetId = trackableUiModel.targetId,
            createdAt = trackableUiModel.createdAt,
            hexColour = trackableUiModel.colour?.hex,
        )
    }

    /**
     * A DetailedPhaseUiModel becomes a PersistedPhaseChange and keeps createdAt, notes and
     * timestamp. Any other phase becomes a PhaseChangeDraft, which has none of these fields.
     */
    private fun toDomainTrackable(phase: BasePhaseUiModel) : PhaseChange {
        return if (phase is DetailedPhaseUiModel) {
            PersistedPhaseChange(
            phaseId = phase.id,
            frequency = toDomainGoal(phase.displayedFrequency),
            icon = phase.targetId,
            description = phase.entityId,
            name = phase.name,
            stepsToAdd = toDomainSteps(phase.completedSteps),
            stepsToUpdate = toDomainSteps(phase.skippedSteps),
            stepsToDelete = toDomainSteps(phase.pendingSteps),
            remindersToAdd = toDomainReminders(phase.completedReminders),
            remindersToUpdate = toDomainReminders(phase.skippedReminders),
            remindersToDelete = toDomainReminders(phase.pendingReminders),
            date = phase.createdAt,
            remoteId = phase.notes,
            sortOrder = phase.timestamp
        )
        } else {
            PhaseChangeDraft(
                phaseId = phase.id,
                frequency = toDomainGoal(phase.displayedFrequency),
                icon = phase.targetId,
                description = phase.entityId,
                name = phase.name,
                stepsToAdd = toDomainSteps(phase.completedSteps),
                stepsToUpdate = toDomainSteps(phase.skippedSteps),
                stepsToDelete = toDomainSteps(phase.pendingSteps),
                remindersToAdd = toDomainReminders(phase.completedReminders),
                remindersToUpdate = toDomainReminders(phase.skippedReminders),
                remindersToDelete = toDomainReminders(phase.pendingReminders),
            )
        }
    }

    private fun toDomainTrackables(phases: List<BasePhaseUiModel>) : List<PhaseChange> {
        return phases.map {
            toDomainTrackable(it)
        }
    }

    /**
     * The frequency type is mapped value for value. Active days, frequency number, period and
     * amount per day are copied unchanged.
     */
    private fun toDomainGoal(goal: FrequencyUiModel) : Frequency {
        return Frequency(
            frequencyType = when (goal.type) {
                com.welvovik.habittrackerapp.ui.edit2.FrequencyType.DAILY -> FrequencyType.DAILY
                com.welvovik.habittrackerapp.ui.edit2.FrequencyType.WEEKLY -> FrequencyType.WEEKLY
                com.welvovik.habittrackerapp.ui.edit2.FrequencyType.AMOUNT_PER_WEEK -> FrequencyType.AMOUNT_PER_WEEK
                com.welvovik.habittrackerapp.ui.edit2.FrequencyType.AMOUNT_PER_MONTH -> FrequencyType.AMOUNT_PER_MONTH
            },
            activeDays = goal.activeDays,
            frequencyNumber = goal.frequencyNumber,
            periodInDays = goal.periodInDays,
            amountPerDay = goal.amountPerDay
        )
    }

    /**
     * originalPhases and displayedPhases are both built from the full phase list. They are two
     * separate mapped copies, and only the displayed one is mutable.
     */
    fun toEditModel(editTrackableResponse: Habit) : EditTrackableUiModel {
        return EditTrackableUiModel(
            name = editTrackableResponse.name,
            originalPhases = toUiTrackables(editTrackableResponse.phases),
            displayedPhases = toUiTrackables(editTrackableResponse.phases).toMutableList(),
            originalCurrentPhase = toUiTrackable(editTrackableResponse.currentPhase),
            displayedCurrentPhase = toUiTrackable(editTrackableResponse.currentPhase),
            firstPhase = toUiTrackable(editTrackableResponse.firstPhase),
            type = when (editTrackableResponse.type) {
                HabitType.GOOD -> HabitQuality.GOOD
                HabitType.BAD -> HabitQuality.BAD
            },
            hasEnded = editTrackableResponse.archived,
            startDate = editTrackableResponse.startDate,
            endDate = editTrackableResponse.endDate,
            why = editTrackableResponse.why,
            description = editTrackableResponse.description,
            id = editTrackableResponse.id,
            targetId = editTrackableResponse.targetId,
            createdAt = editTrackableResponse.createdAt,
            colour = ThemeColor.fromHex(editTrackableResponse.hexColour)
        )
    }


    /**
     * A NewPhase becomes a DetailedPhaseUiModel and any other phase becomes a PhaseUiModel. All
     * steps and reminders are placed in both the original and the displayed lists.
     */
    private fun toUiTrackable(trackable: BasePhase) : BasePhaseUiModel {
        return if (trackable is NewPhase) {
            DetailedPhaseUiModel(
                phaseId = trackable.id,
                targetId = trackable.targetId,
                selected = trackable.active,
                originalFrequency = toUiGoal(trackable.frequency),
                displayFrequency = toUiGoal(trackable.frequency),
                originalSteps = toUiSteps(trackable.steps),
                displayedSteps = toUiSteps(trackable.steps).toMutableList(),
                originalReminders = toUiReminders(trackable.reminders),
                displayedReminders = toUiReminders(trackable.reminders).toMutableList(),
                name = trackable.name,
                id = trackable.description,
            )
        } else {
            PhaseUiModel(
                phaseId = trackable.id,
                targetId = trackable.targetId,
                selected = trackable.active,
                originalFrequency = toUiGoal(trackable.frequency),
                displayFrequency = toUiGoal(trackable.frequency),
                originalSteps = toUiSteps(trackable.steps),
                displayedSteps = toUiSteps(trackable.steps).toMutableList(),
                originalReminders = toUiReminders(trackable.reminders),
                displayedReminders = toUiReminders(trackable.reminders).toMutableList(),
                name = trackable.name,
                id = trackable.description,
            )
        }
    }

    private fun toUiTrackables(trackables: List<BasePhase>) : List<BasePhaseUiModel> {
        return trackables.map {
            toUiTrackable(it)
        }
    }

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

    private fun toDomainReminders(reminders: List<ReminderUiModel>) : List<Reminder> {
        return reminders.map {
            Reminder(
                id = it.id,
                type = when (it.type) {
                    com.welvovik.habittrackerapp.ui.edit2.ReminderType.DAILY -> ReminderType.DAILY
                    com.welvovik.habittrackerapp.ui.edit2.ReminderType.WEEKLY -> ReminderType.WEEKLY
                },
                time = it.time,
                activeDays = it.activeDays
            )
        }
    }

    private fun toUiGoal(goal: Frequency) : FrequencyUiModel {
        return FrequencyUiModel(
            type = when (goal.frequencyType) {
                FrequencyType.DAILY -> com.welvovik.habittrackerapp.ui.edit2.FrequencyType.DAILY
                FrequencyType.WEEKLY -> com.welvovik.habittrackerapp.ui.edit2.FrequencyType.WEEKLY
                FrequencyType.AMOUNT_PER_WEEK -> com.welvovik.habittrackerapp.ui.edit2.FrequencyType.AMOUNT_PER_WEEK
                FrequencyType.AMOUNT_PER_MONTH -> com.welvovik.habittrackerapp.ui.edit2.FrequencyType.AMOUNT_PER_MONTH
            },
            activeDays = goal.activeDays,
            frequencyNumber = goal.frequencyNumber,
            periodInDays = goal.periodInDays,
            amountPerDay = goal.amountPerDay
        )
    }

}
