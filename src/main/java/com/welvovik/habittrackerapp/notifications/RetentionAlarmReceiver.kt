/*
 * Handles a fired retention alarm: it reads the stored trackables off the main thread and, only
 * when there are none, shows a first-habit reminder and schedules the next one. The three
 * reminders form a chain in which each one schedules its follower through AlarmScheduler. The
 * chain stops once any trackable exists, the extra cannot be parsed, the third reminder has fired,
 * or the query fails. Every reminder uses the same channel and the same notification id.
 */
package com.welvovik.habittrackerapp.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import app.analytics.event.NotificationFirstHabitViewEvent

import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.AddTrackableReceiver
import com.welvovik.habittrackerapp.ui.edit.EditTrackableActivity

import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.LocalDateTime
import timber.log.Timber

class RetentionAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val mainApplication = context.applicationContext as MainApplication
        // The query runs on the io scheduler, and the callback handles each list it emits. Errors
        // go to TrackablesErrorLogger rather than to the caller.
        mainApplication.database.streakDao().observeAllTrackables()
            .subscribeOn(Schedulers.io())
            .subscribe({ trackables ->
                if (trackables.isEmpty()) {
                    // A missing or unknown extra makes fromName return null, so nothing is shown
                    // and nothing is scheduled.
                    val type =
                        RetentionNotificationType.fromName(intent.getStringExtra(EXTRA_RETENTION_NOTIFICATION_TYPE))
                    if (type != null) {
                        val title = "Add your first habit"
                        val body = when (type) {
                            RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_1 -> "The key to success is getting started."
                            RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_2 -> "Create the life you want to live"
                            RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_3 -> "Don't put off what you can do now"
                        }
                        showReminder(context, title, body)
                        scheduleReminder(type, context)
                    }
                }
            }, TrackablesErrorLogger)
    }

    private fun scheduleReminder(type: RetentionNotificationType, context: Context) {
        val now = LocalDateTime.now()
        // The next alarm is timed from when this one is received. If reminder 1 arrives at 10:00,
        // reminder 2 is set for 09:30 the next day, and reminder 3 for two days after reminder 2
        // arrives.
        val next = when (type) {
            RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_1 ->
                RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_2 to now.plusDays(1).minusMinutes(30)
            RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_2 ->
                RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_3 to now.plusDays(2)
            RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_3 -> null
        }

        next?.let { (nextType, time) ->
            AlarmScheduler.schedule(time, nextType, context)
        }
    }

    private fun showReminder(context: Context, title: String, content: String) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // keeps that channel rather than adding a duplicate, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                CHANNEL_ID,
                "Add habit reminder",
                NotificationManager.IMPORTANCE_DEFAULT
            )

            notificationChannel.description = "Add habit reminders"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = 1281823
            // The vibration pattern waits 0 ms and then vibrates for 1000 ms.
            notificationChannel.vibrationPattern = longArrayOf(0, 1000)
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        // The action button broadcasts to AddTrackableReceiver, while tapping the notification
        // body opens EditTrackableActivity.
        val addHabitIntent = PendingIntent.getBroadcast(
            context,
            1452,
            Intent(context, AddTrackableReceiver::class.java),
            0
        )

        val openAppIntent = PendingIntent.getActivity(
            context, 0,
            Intent(context, EditTrackableActivity::class.java), 0
        )

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
        // Priority -1 is the low priority that applies before API 26; from API 26 the channel
        // importance set above governs instead.
        builder.setPriority(-1)
        builder.setWhen(System.currentTimeMillis())
        builder.setColor(1281823)
        builder.setSmallIcon(R.drawable.ic_notification)
        builder.setAutoCancel(true)
        builder.setContentTitle(title)
        builder.setContentText(content)
        builder.setContentIntent(openAppIntent)
        builder.addAction(R.drawable.ic_add, "Add now", addHabitIntent)
        // Because NOTIFICATION_ID is fixed, each new reminder replaces any reminder still on
        // screen.
        notificationManager.notify(NOTIFICATION_ID, builder.build())

        val mainApplication = context.applicationContext as MainApplication
        val analyticsManager = mainApplication.appComponent.trackingManager
        analyticsManager.logEvent(NotificationFirstHabitViewEvent())
    }

    companion object {
        /**
         * A query error is only logged, so no reminder is shown and no further alarm is set.
         */
        internal object TrackablesErrorLogger : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                Timber.e(e, "Could not get trackables list")
            }
        }

        /**
         * This constant is internal so that AlarmScheduler can write the extra that this receiver
         * reads.
         */
        internal const val EXTRA_RETENTION_NOTIFICATION_TYPE = "EXTRA_RETENTION_NOTIFICATION_TYPE"
        private const val CHANNEL_ID = "Reminders"
        private const val NOTIFICATION_ID = 2435
    }
}
