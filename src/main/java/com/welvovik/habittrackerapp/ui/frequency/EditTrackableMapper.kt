/*
 * Translates a habit between its domain form and the edit screen's form, in both directions.
 * toEditModel turns a Habit into an EditTrackableUiModel, building separate original and displayed
 * copies of phases, frequencies, steps and reminders. This lets the displayed side be edited while
 * the original stays unchanged. toEditResponse turns the edited model back into a HabitChanges,
 * converting each phase list into phase changes. The private helpers copy fields one to one, keep
 * list order and map each enum constant to the one with the same name.
 */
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

class EditTrackableMapper{

    /**
     * Copies the id, description and date of each step into a new HabitUiModel, keeping order; an
     * empty list gives an empty list.
     */
    private fun toUiSteps(steps: List<Step>) : List<HabitUiModel> {
        return steps.map { HabitUiModel(
            id = it.id,
            description = it.description,
            date = it.date
        ) }
    }

    /**
     * Inverse of toUiSteps: each HabitUiModel becomes a Step with the same id, description and
     * date.
     */
    private fun toDomainSteps(steps: List<HabitUiModel>) : List<Step> {
        return steps.map { Step(
            id = it.id,
            description = it.description,
            date = it.date
        ) }
    }

    fun toEditResponse(trackableUiModel: EditTrackableUiModel) : HabitChanges {
        return HabitChanges(
            name = trackableUiModel.name,
            phasesToAdd = toDomainPhases(trackableUiModel.phasesToAdd),
            phasesToUpdate = toDomainPhases(trackableUiModel.phasesToUpdate),
            phasesToDelete = toDomainPhases(trackableUiModel.phasesToDelete),
            originalCurrentPhase = toDomainPhase(trackableUiModel.originalCurrentPhase),
            displayedCurrentPhase = toDomainPhase(trackableUiModel.displayedCurrentPhase),
            firstPhase = toDomainPhase(trackableUiModel.firstPhase),
            type = when (trackableUiModel.type) {
                // This when is an expression over an enum, so a new HabitQuality constant stops
                // compilation until a branch is added here.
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
     * Only a DetailedPhaseUiModel carries time, location and duration, so it becomes a
     * PersistedPhaseChange. Any other phase model becomes a PhaseChangeDraft without those fields.
     * Both send only the displayed frequency, together with the step and reminder add, update and
     * delete lists.
     */
    private fun toDomainPhase(phase: BasePhaseUiModel) : PhaseChange {
        // A NewPhase loaded through toEditModel becomes a DetailedPhaseUiModel in toUiPhase, so it
        // returns here as a PersistedPhaseChange.
        return if (phase is DetailedPhaseUiModel) {
            PersistedPhaseChange(
            phaseId = phase.id,
            frequency = toDomainFrequency(phase.displayedFrequency),
            targetId = phase.targetId,
            description = phase.description,
            name = phase.name,
            stepsToAdd = toDomainSteps(phase.stepsToAdd),
            stepsToUpdate = toDomainSteps(phase.stepsToUpdate),
            stepsToDelete = toDomainSteps(phase.stepsToDelete),
            remindersToAdd = toDomainReminders(phase.remindersToAdd),
            remindersToUpdate = toDomainReminders(phase.remindersToUpdate),
            remindersToDelete = toDomainReminders(phase.remindersToDelete),
            time = phase.time,
            location = phase.location,
            duration = phase.duration
        )
        } else {
            PhaseChangeDraft(
                phaseId = phase.id,
                frequency = toDomainFrequency(phase.displayedFrequency),
                targetId = phase.targetId,
                description = phase.description,
                name = phase.name,
                stepsToAdd = toDomainSteps(phase.stepsToAdd),
                stepsToUpdate = toDomainSteps(phase.stepsToUpdate),
                stepsToDelete = toDomainSteps(phase.stepsToDelete),
                remindersToAdd = toDomainReminders(phase.remindersToAdd),
                remindersToUpdate = toDomainReminders(phase.remindersToUpdate),
                remindersToDelete = toDomainReminders(phase.remindersToDelete),
            )
        }
    }

    private fun toDomainPhases(phases: List<BasePhaseUiModel>) : List<PhaseChange> {
        return phases.map {
            toDomainPhase(it)
        }
    }

    /**
     * The UI enum is written with its full package because the domain FrequencyType is imported
     * under the same simple name. Each constant maps to the one with the same name. Because the
     * when must cover all four, a new UI constant needs a branch here before this compiles.
     */
    private fun toDomainFrequency(frequency: FrequencyUiModel) : Frequency {
        return Frequency(
            frequencyType = when (frequency.type) {
                com.welvovik.habittrackerapp.ui.edit2.FrequencyType.DAILY -> FrequencyType.DAILY
                com.welvovik.habittrackerapp.ui.edit2.FrequencyType.WEEKLY -> FrequencyType.WEEKLY
                com.welvovik.habittrackerapp.ui.edit2.FrequencyType.AMOUNT_PER_WEEK -> FrequencyType.AMOUNT_PER_WEEK
                com.welvovik.habittrackerapp.ui.edit2.FrequencyType.AMOUNT_PER_MONTH -> FrequencyType.AMOUNT_PER_MONTH
            },
            activeDays = frequency.activeDays,
            frequencyNumber = frequency.frequencyNumber,
            periodInDays = frequency.periodInDays,
            amountPerDay = frequency.amountPerDay
        )
    }

    /**
     * originalPhases and displayedPhases are both built from the full phase list. They are two
     * separate mapped copies, and only the displayed one is mutable.
     */
    fun toEditModel(editTrackableResponse: Habit) : EditTrackableUiModel {
        // The current phase is mapped by two separate calls, giving distinct original and
        // displayed objects, so editing the displayed one leaves the original as it was. hasEnded
        // is taken from the habit's archived flag.
        return EditTrackableUiModel(
            name = editTrackableResponse.name,
            originalPhases = toUiPhases(editTrackableResponse.phases),
            displayedPhases = toUiPhases(editTrackableResponse.phases).toMutableList(),
            originalCurrentPhase = toUiPhase(editTrackableResponse.currentPhase),
            displayedCurrentPhase = toUiPhase(editTrackableResponse.currentPhase),
            firstPhase = toUiPhase(editTrackableResponse.firstPhase),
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
    private fun toUiPhase(phase: BasePhase) : BasePhaseUiModel {
        // The selected flag comes from the phase's active flag. The frequency, step list and
        // reminder list are each built by two separate calls, so the original and displayed fields
        // hold distinct objects. Only the displayed step and reminder lists are mutable.
        return if (phase is NewPhase) {
            DetailedPhaseUiModel(
                phaseId = phase.id,
                targetId = phase.targetId,
                selected = phase.active,
                originalFrequency = toUiFrequency(phase.frequency),
                displayFrequency = toUiFrequency(phase.frequency),
                originalSteps = toUiSteps(phase.steps),
                displayedSteps = toUiSteps(phase.steps).toMutableList(),
                originalReminders = toUiReminders(phase.reminders),
                displayedReminders = toUiReminders(phase.reminders).toMutableList(),
                name = phase.name,
                description = phase.description,
            )
        } else {
            PhaseUiModel(
                phaseId = phase.id,
                targetId = phase.targetId,
                selected = phase.active,
                originalFrequency = toUiFrequency(phase.frequency),
                displayFrequency = toUiFrequency(phase.frequency),
                originalSteps = toUiSteps(phase.steps),
                displayedSteps = toUiSteps(phase.steps).toMutableList(),
                originalReminders = toUiReminders(phase.reminders),
                displayedReminders = toUiReminders(phase.reminders).toMutableList(),
                name = phase.name,
                description = phase.description,
            )
        }
    }

    /**
     * Keeps order; each phase's class decides which UI model it becomes.
     */
    private fun toUiPhases(phases: List<BasePhase>) : List<BasePhaseUiModel> {
        return phases.map {
            toUiPhase(it)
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

    /**
     * Inverse of toUiReminders; the id, time and activeDays pass through unchanged.
     */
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

}
