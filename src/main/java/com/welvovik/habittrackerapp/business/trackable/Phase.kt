/*
 * Base for a target's phase: holds frequency, milestones and replaceable reminders, and must
 * compute streaks.
 */
package com.welvovik.habittrackerapp.business.trackable

abstract class Phase(
    val id: String,
    val targetId: String,
    val frequency: Frequency,
    val milestones: List<Milestone>?,
    var reminders: List<Reminder>?,
    val name: String?,
    val description: String?
) : StreakCalculator
