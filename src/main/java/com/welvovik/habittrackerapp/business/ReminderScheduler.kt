/*
 * Success consumer that passes each reminder model to AlarmScheduler.scheduleReminder in list
 * order; an empty list schedules nothing.
 */
package com.welvovik.habittrackerapp.business

import android.content.Context
import com.welvovik.habittrackerapp.AlarmScheduler
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import io.reactivex.functions.Consumer

internal class ReminderScheduler(private val context: Context) : Consumer<List<ReminderUiModel>> {
    override fun accept(reminders: List<ReminderUiModel>) {
        for (reminder in reminders) {
            AlarmScheduler.scheduleReminder(reminder,
                    context
            )
        }
    }
}
