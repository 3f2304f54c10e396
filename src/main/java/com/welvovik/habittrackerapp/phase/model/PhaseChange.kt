/*
 * Base for phase edits, with step and reminder changes split into add, update and delete lists.
 * The reminder lists, name and description can be reassigned.
 */
package com.welvovik.habittrackerapp.phase.model

abstract class PhaseChange(
    val id: String,
    val frequency: Frequency,
    var name: String?,
    var description: String?,
    val targetId: String?,

    val stepsToAdd: List<Step>,
    val stepsToUpdate: List<Step>,
    val stepsToDelete: List<Step>,

    var remindersToAdd: List<Reminder>,
    var remindersToUpdate: List<Reminder>,
    var remindersToDelete: List<Reminder>,
)
