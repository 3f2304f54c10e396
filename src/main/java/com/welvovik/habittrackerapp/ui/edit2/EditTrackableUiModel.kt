/*
 * Holds the editable state of one trackable. The original phases and current phase keep what was
 * loaded, while displayedPhases and displayedCurrentPhase take the edits. Each per-phase method
 * finds its phase by id in displayedPhases and then reads or changes that phase's displayed fields
 * in place. The methods differ when the id is missing: most return null, one throws, one defaults.
 */
package com.welvovik.habittrackerapp.ui.edit2

import app.core.ThemeColor
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

data class EditTrackableUiModel (

    var name: String,

    val originalPhases: List<BasePhaseUiModel>,
    val displayedPhases: MutableList<BasePhaseUiModel>,
    val originalCurrentPhase: BasePhaseUiModel,
    var displayedCurrentPhase: BasePhaseUiModel,
    val firstPhase: BasePhaseUiModel,

    var type: HabitQuality,

    val hasEnded: Boolean,
    var startDate: LocalDate,
    var endDate: LocalDate? = null,

    var why: String? = null,
    var description: String? = null,

    val targetId: String? = null,
    val id: String? = null,
    val createdAt: LocalDateTime? = null,
    var colour: ThemeColor? = null
)
{
    // Phases
    var phasesToAdd: List<BasePhaseUiModel> = emptyList()
    var phasesToDelete: List<BasePhaseUiModel> = emptyList()
    var phasesToUpdate: List<BasePhaseUiModel> = emptyList()

    /**
     * Returns the first phase with a matching id, or null, so each caller chooses how to treat a
     * missing id.
     */
    private fun getPhaseById(id: String): BasePhaseUiModel?
    {
        return this.displayedPhases.find { it.id == id }
    }

    /**
     * Throws IllegalStateException for an unknown id. Otherwise it sets selected to true on every
     * phase with that id and false on all the others.
     */
    fun setCurrentPhase(phaseId: String)
    {
        val phase = this.displayedPhases.find { it.id == phaseId }
        if (phase != null) {
            this.displayedCurrentPhase = phase;
            this.displayedPhases.forEach() {
                it.selected = it.id == phaseId
            }
        }
        else throw IllegalStateException("Could not find phase to set as current")
    }

    fun updatePhaseFrequency(phaseId: String, frequency: FrequencyUiModel): BasePhaseUiModel? {
        val phase = this.getPhaseById(phaseId);
       if (phase != null) {
            phase.displayedFrequency = frequency
        }
        return phase
    }

    fun updatePhaseReminder(phaseId: String, reminder: ReminderUiModel): BasePhaseUiModel? {
        val phase = this.getPhaseById(phaseId);
        if (phase != null) {
            phase.replaceReminder(reminder)
        }
        return phase
    }

    /**
     * Clears and refills the existing list rather than assigning a new one, since displayedSteps
     * is a val.
     */
    fun updatePhaseSteps(phaseId: String, steps: List<HabitUiModel>): BasePhaseUiModel? {
        val phase = this.getPhaseById(phaseId);
        if (phase != null) {
            phase.displayedSteps.clear()
            phase.displayedSteps.addAll(steps)
        }
        return phase
    }

    /**
     * Appends with no duplicate-id check, and lookups by id return the first match.
     */
    fun addPhase(phase: BasePhaseUiModel) {
        this.displayedPhases.add(phase)
    }

    /**
     * Does nothing for an unknown id.
     */
    fun removePhase(phaseId: String) {
        val phase = this.displayedPhases.find { it.id == phaseId}
        if (phase != null) {
            this.displayedPhases.remove(phase)
        }
    }
    /**
     * Removes by the reminder's equality, not by id as replaceReminder matches.
     */
    fun removePhaseReminder(phaseId: String, reminder: ReminderUiModel): BasePhaseUiModel? {
        val phase = this.getPhaseById(phaseId);
        if (phase != null) {
            phase.displayedReminders.remove(reminder)
        }
        return phase
    }

    /**
     * The !! throws NullPointerException for an unknown id.
     */
    fun getPhaseFrequency(phaseId: String): FrequencyUiModel {
        return this.getPhaseById(phaseId)!!.displayedFrequency
    }

    /**
     * Returns the live list, so changes to it edit the phase, or null for an unknown id.
     */
    fun getPhaseReminders(phaseId: String): MutableList<ReminderUiModel>? {
        return this.getPhaseById(phaseId)?.displayedReminders
    }

    /**
     * Returns a copy, so caller edits do not reach the phase; gives an empty list for an unknown
     * id.
     */
    fun getPhaseSteps(phaseId: String): List<HabitUiModel> {
        return this.getPhaseById(phaseId)?.displayedSteps?.toList() ?: emptyList()
    }
}
