/*
 * Success consumer that hands each loaded trackable list back to AlarmReceiver.processReminders,
 * together with the reminder id and context it was built with.
 */
package com.welvovik.habittrackerapp.business

import android.content.Context
import com.welvovik.habittrackerapp.data.database.AppDatabase
import io.reactivex.functions.Consumer

internal class ReminderConsumer(private val reminderId: String, private val alarmReceiver: AlarmReceiver,
                                database: AppDatabase, private val context: Context) : Consumer<List<ScheduledTrackable>> {
    override fun accept(it: List<ScheduledTrackable>) {
        alarmReceiver.processReminders(it, context, reminderId)
    }
}
