/*
 * Runs when a reminder alarm fires. It looks up the habit tied to the reminder id and attaches the
 * habit's current phase on an IO thread, then moves to the main thread. ReminderConsumer hands the
 * loaded list back to processReminders. That method drops reminders that belong to a phase that is
 * no longer current, shows a notification unless today's target is already met, and schedules the
 * reminder again through AlarmScheduler. The notification can carry a Mark done action that
 * broadcasts to MarkDoneReceiver with the habit id and the epoch day.
 */
package com.welvovik.habittrackerapp.business

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.AlarmScheduler
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate
import timber.log.Timber

class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val database = (context.getApplicationContext() as MainApplication).database

        val bundle = intent.extras
        if (bundle != null) {
            val reminderId = bundle.getString("EXTRA_REMINDER_ID")
            // Without a reminder id there is nothing to look up, so the broadcast is ignored and
            // the alarm is not scheduled again.
            if (reminderId != null) {
                database.widgetDao()
                        .observeTrackableForReminder(reminderId)
                        .map { attachCurrentPhase(it, database) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ReminderConsumer(reminderId, this, database, context), ReminderErrorHandler)
            }
        }
    }

    /**
     * Keeps only the first row and sets its currentPhase from the first result of the phase query.
     * An empty result passes through as an empty list, which processReminders treats as nothing to
     * do.
     */
    private fun attachCurrentPhase(it: List<ScheduledTrackable>, database: AppDatabase):
            List<ScheduledTrackable> {
        if (!it.isEmpty()) {
            val trackableItem = it.first()
            trackableItem.currentPhase = database.scheduleDao()
                    .getCurrentPhaseForHabit(trackableItem.trackableId).first()
            return listOf(trackableItem)
        } else {
            return emptyList()
        }

    }

    /**
     * Finds today's event by comparing epoch days and counts the habit as done once its count
     * reaches the daily amount. With amountPerDay 3, a count of 2 still returns false, so the
     * notification shows.
     */
    private fun hasCompletedToday(doneEvents: List<DoneEvent>, frequency: Frequency): Boolean {
        var lastDoneEvent = doneEvents.firstOrNull { it.date.toEpochDay() == LocalDate.now().toEpochDay() }
        return lastDoneEvent != null && lastDoneEvent.count >= frequency.amountPerDay
    }

    internal fun processReminders(it: List<ScheduledTrackable>, context: Context, reminderId: String) {
        val trackable = it.firstOrNull()
        if (trackable == null) {
            return
        }
        val nextReminder = trackable.reminder
        val today = LocalDate.now()
        val currentPhase = trackable.currentPhase.phase
        val startDate = trackable.startDate
        // Returning here also skips the reschedule, so a reminder whose phase is no longer current
        // stops firing. In Kotlin, && binds tighter than ||.
        if (startDate != null && today.isAfter(startDate) || nextReminder.phaseId != currentPhase.id) {
            return
        }
        // Maps the stored type onto the UI enum that AlarmScheduler takes; any other value yields
        // null.
        val type = when {
            nextReminder.type == ReminderType.DAILY -> com.welvovik.habittrackerapp.ui.edit2.ReminderType.DAILY
            nextReminder.type == ReminderType.WEEKLY -> com.welvovik.habittrackerapp.ui.edit2.ReminderType.WEEKLY
            else -> null
        }
        // An unmapped type is only logged, and the alarm is not scheduled again.
        if (type == null) {
            Timber.e("Reminder is of type ${nextReminder.type.name}")
        } else {
            if (!hasCompletedToday(trackable.doneEvents, currentPhase.frequency)) {
                showReminderNotification(context, trackable)
            }
            // Schedules the reminder again whether or not a notification was shown, so a met
            // target silences only this firing.
            val reminderUiModel = ReminderUiModel(reminderId, type, nextReminder.time, nextReminder.activeDays)
            AlarmScheduler.scheduleReminder(reminderUiModel, context)
        }
    }

    private fun showReminderNotification(context: Context, trackableJoin: ScheduledTrackable) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O. Creating the same channel id on every
        // call does not reset settings the user has changed on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel("Reminders", "Habit Reminders", importance)
            notificationChannel.description = "Notification Reminders for Habits"
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = 1281823
            notificationChannel.vibrationPattern = longArrayOf(0, 1000)
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val markDoneIntent = Intent(context, MarkDoneReceiver::class.java)
        // The reminder id doubles as the notification key. MarkDoneReceiver passes it on so that
        // MarkDoneSuccessHandler can cancel this notification.
        markDoneIntent.putExtra("EXTRA_NOTIFICATION_ID", trackableJoin.reminder.id)
        markDoneIntent.putExtra("EXTRA_TRACKABLE_ID", trackableJoin.trackableId)
        // Fixes the date when the notification is posted, so tapping the action after midnight
        // still marks the day the reminder fired.
        markDoneIntent.putExtra("EXTRA_DATE", LocalDate.now().toEpochDay())
        val nowEpochSecond = org.threeten.bp.LocalDateTime.now().toEpochSecond(org.threeten.bp.ZoneOffset.UTC)
        // The request code changes every second, which keeps each notification's PendingIntent and
        // extras separate. With flags 0, a repeated code would reuse an existing PendingIntent
        // that still holds its old extras.
        val markDonePendingIntent = PendingIntent.getBroadcast(context, (trackableJoin.trackableId + nowEpochSecond).hashCode(), markDoneIntent, 0)
        val actionIntent = Intent(context, MainActivity::class.java)
        val actionPendingIntent = PendingIntent.getActivity(context, 0, actionIntent, 0)
        val notificationBuilder = NotificationCompat.Builder(context, "Reminders")
        notificationBuilder.priority = NotificationCompat.PRIORITY_LOW
        notificationBuilder.setWhen(System.currentTimeMillis())
        notificationBuilder.color = 1281823
        notificationBuilder.setSmallIcon(R.drawable.ic_notification)
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentTitle(trackableJoin.trackableName)
        notificationBuilder.setContentText("Keep this habit up!")
        notificationBuilder.setContentIntent(actionPendingIntent)
        val application = context.applicationContext as MainApplication
        // The Mark done button is added only when that setting is enabled; otherwise tapping the
        // notification just opens MainActivity.
        if (application.appComponent.getMarkDoneSettings().isEnabled()) {
            notificationBuilder.addAction(R.drawable.ic_done, "Mark done", markDonePendingIntent)
        }

        // The notification is keyed on the hash of the reminder id, so a later firing of the same
        // reminder replaces the notification instead of stacking a new one.
        notificationManager.notify(trackableJoin.reminder.id.hashCode(), notificationBuilder.build())
    }
}
