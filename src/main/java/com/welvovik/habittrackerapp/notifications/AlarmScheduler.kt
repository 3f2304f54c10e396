/*
 * Schedules a one-shot wake-up alarm that delivers a retention notification type to
 * RetentionAlarmReceiver at a given local time.
 */
package com.welvovik.habittrackerapp.notifications

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime

class AlarmScheduler {
    companion object {
        fun schedule(
            time: LocalDateTime,
            type: RetentionNotificationType,
            context: Context
        ) {
            // The type is sent as its name string, which RetentionNotificationType.fromName turns
            // back into the enum when the broadcast arrives.
            val intent: Intent = Intent(context, RetentionAlarmReceiver::class.java).apply {
                putExtra(
                    RetentionAlarmReceiver.EXTRA_RETENTION_NOTIFICATION_TYPE,
                    type.name
                )
            }

            // The request code is keyed on the type, so a later call for the same type finds the
            // earlier PendingIntent. FLAG_UPDATE_CURRENT then refreshes its extras, and set()
            // replaces its alarm instead of adding a second one.
            val requestCode = type.hashCode()

            val pendingIntent: PendingIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val offset = OffsetDateTime.now().offset

            // the local time is converted to epoch seconds at the current offset, then to milliseconds
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                time.toEpochSecond(offset) * 1000,
                pendingIntent
            )
        }
    }
}
