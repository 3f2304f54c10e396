/*
 * Converts stored reminders into the UI models that AlarmScheduler takes, carrying over id, time
 * and active days.
 */
package com.welvovik.habittrackerapp.business

import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import io.reactivex.functions.Function

internal object ReminderMapper : Function<List<Reminder>, List<ReminderUiModel>> {
    override fun apply(reminders: List<Reminder>): List<ReminderUiModel> {
        return mapToReminderItems(reminders)
    }

    /**
     * Builds a new list with the same length and order as the input; an empty input gives an empty
     * list.
     */
    private fun mapToReminderItems(it: List<Reminder>): MutableList<ReminderUiModel> {
        val reminderItems = mutableListOf<ReminderUiModel>()
        for (reminder in it) {
            reminderItems.add(
                    ReminderUiModel(
                            reminder.id,
                            if (reminder.type == ReminderType.DAILY) {
                                com.welvovik.habittrackerapp.ui.edit2.ReminderType.DAILY
                            } else {
                                com.welvovik.habittrackerapp.ui.edit2.ReminderType.WEEKLY
                            },
                            reminder.time,
                            reminder.activeDays
                    ))
        }
        return reminderItems
    }
}
