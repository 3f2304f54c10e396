/*
 * Pairs the reminders to delete with the reminders to set.
 */
package com.welvovik.habittrackerapp.phase.model

class ReminderChanges(
    val remindersToDelete: List<Reminder>,
    val remindersToSet: List<Reminder>,
)
