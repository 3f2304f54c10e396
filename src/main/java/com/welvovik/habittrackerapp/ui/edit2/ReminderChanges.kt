/*
 * Pairs the reminders to delete with the reminders to set, as two lists.
 */
package com.welvovik.habittrackerapp.ui.edit2

class ReminderChanges(val remindersToDelete: List<ReminderUiModel>, val remindersToSet: List<ReminderUiModel>)
