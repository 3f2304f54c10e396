/*
 * Turns a domain reminder change set into the UI one, converting each reminder to delete and each
 * reminder to set with the same field mapping.
 */
package com.welvovik.habittrackerapp.ui.frequency

import com.welvovik.habittrackerapp.phase.model.Reminder
import com.welvovik.habittrackerapp.phase.model.ReminderChanges
import com.welvovik.habittrackerapp.phase.model.ReminderType
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel

class ScheduleMapper {

    private fun toUiReminder(reminder: Reminder): ReminderUiModel {
        return ReminderUiModel(
            id = reminder.id,
            type = when (reminder.type) {
                ReminderType.DAILY -> com.welvovik.habittrackerapp.ui.edit2.ReminderType.DAILY
                ReminderType.WEEKLY -> com.welvovik.habittrackerapp.ui.edit2.ReminderType.WEEKLY
            },
            time = reminder.time,
            activeDays = reminder.activeDays
        )
    }

    /**
     * The UI ReminderChanges takes its lists by position, deletions first and then the reminders
     * to set, so the two arguments must stay in this order.
     */
    fun toUiModel(model: ReminderChanges) : com.welvovik.habittrackerapp.ui.edit2.ReminderChanges {
        val deleteList = model.remindersToDelete.map { toUiReminder(it) }
        val addList = model.remindersToSet.map { toUiReminder(it) }
        return com.welvovik.habittrackerapp.ui.edit2.ReminderChanges(deleteList, addList)
    }

}
