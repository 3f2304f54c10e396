/*
 * Fields shared by each phase kind; reminders, name and description can be reassigned later.
 */
package com.welvovik.habittrackerapp.phase.model

abstract class BasePhase(
    val id: String,
    val targetId: String,
    val active: Boolean,

    val frequency: Frequency,

    val steps: List<Step>,
    var reminders: List<Reminder>,
    var name: String?,
    var description: String?
)
