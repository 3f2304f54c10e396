package com.welvovik.habittrackerapp.phase.model

import org.threeten.bp.LocalDateTime

/**
 * The superclass arguments are positional, so their order must match PhaseChange. Time, location
 * and duration stay nullable and mutable.
 */
class PersistedPhaseChange(
    phaseId: String,
    frequency: Frequency,
    name: String?,
    description: String?,
    targetId: String?,

    stepsToAdd: List<Step>,
    stepsToUpdate: List<Step>,
    stepsToDelete: List<Step>,

    remindersToAdd: List<Reminder>,
    remindersToUpdate: List<Reminder>,
    remindersToDelete: List<Reminder>,

    var time: LocalDateTime?,
    var location: String?,
    var duration: Long?
) : PhaseChange(
    phaseId,
    frequency,
    name,
    description,
    targetId,
    stepsToAdd,
    stepsToUpdate,
    stepsToDelete,
    remindersToAdd,
    remindersToUpdate,
    remindersToDelete
)
