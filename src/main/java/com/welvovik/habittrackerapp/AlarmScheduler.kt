/*
 * Schedules and cancels reminder alarms and a daily widget refresh through AlarmManager, and
 * dismisses reminder notifications. A reminder alarm is a broadcast to AlarmReceiver that carries
 * the reminder id as an extra, with the id's hashCode as request code. cancelReminder rebuilds
 * that same PendingIntent to cancel it, so the receiver class and request code must stay in step
 * between the two. Notifications are cancelled by the String hashCode of each reminder id. The
 * widget refresh targets TrackerAppWidgetProvider with a custom action and the fixed request code
 * 2000.
 */
package com.welvovik.habittrackerapp

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.AlarmManagerCompat
import com.welvovik.habittrackerapp.business.AlarmReceiver
import com.welvovik.habittrackerapp.business.Reminder
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.ui.HabitStats
import com.welvovik.habittrackerapp.ui.edit2.ReminderType
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import com.welvovik.habittrackerapp.widget.TrackerAppWidgetProvider
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import timber.log.Timber

class AlarmScheduler {
  companion object {

    fun cancelReminder(
        reminder: ReminderUiModel,
        context: Context
    ) {
      val intent = Intent(context, AlarmReceiver::class.java)
      intent.putExtra("EXTRA_REMINDER_ID", reminder.id)
      // Same request code as used when scheduling, so the scheduled broadcast is matched
      val requestCode = reminder.id.hashCode()
      val pendingIntent =
          PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
      // With FLAG_UPDATE_CURRENT, getBroadcast creates the PendingIntent when none exists, so this
      // works whether or not the reminder was scheduled; cancel() invalidates it, and an alarm
      // holding it no longer delivers.
      pendingIntent.cancel()
    }

    fun cancelReminderNotificationsForPhase(phaseId: String, appDatabase: AppDatabase, context: Context) {
      // The query runs on the io scheduler; each emitted list goes to CancelRemindersConsumer, and
      // any error goes to LogErrorConsumer.
      appDatabase.profileDao()
          .observeRemindersForPhase(phaseId)
          .subscribeOn(Schedulers.io())
          .subscribe(CancelRemindersConsumer(context), LogErrorConsumer)
    }

    fun cancelNotifications(notificationIds: List<String>, context: Context) {
      val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      // The same id string always yields the same Int, so notifications posted under that hash can
      // be matched here.
      notificationIds.forEach { nm.cancel(it.hashCode()) }
    }

    fun cancelNotification(id: Int, context: Context) {
      val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      nm.cancel(id)
    }

    fun scheduleReminder(
        reminder: ReminderUiModel,
        context: Context
    ): Boolean {
      // A weekly reminder with null or empty activeDays has no day to fire on, so it is rejected
      // and false is returned without touching AlarmManager.
      if (reminder.type == ReminderType.WEEKLY && reminder.activeDays.isNullOrEmpty()) {
        Timber.e("Trying to set alarm when there are no active days for ${reminder.type.name}")
        return false
      }
      val reminderModel =
          ReminderUiModel(reminder.id, reminder.type, reminder.time, reminder.activeDays)
      val scheduledDateTime = HabitStats.nextReminderTime(reminderModel, LocalDateTime.now())

      // A null from nextReminderTime means no upcoming slot was found, and false is returned so
      // the caller knows nothing was scheduled.
      if (scheduledDateTime == null) {
        Timber.e(
            "Couldn't find next day to set alarm for ${reminder.type.name}, " +
                "now = ${LocalDateTime.now()}, reminder time = ${reminder.time}"
        )
        return false
      }
      val intent =
          Intent(context, AlarmReceiver::class.java)
              .also {
                it.putExtra("EXTRA_REMINDER_ID", reminder.id)
              }

      val pendingIntent = PendingIntent.getBroadcast(
          context, reminder.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT
      )
      val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      // An exact alarm that may fire in Doze, and RTC_WAKEUP wakes the device. The local time
      // becomes epoch milliseconds through the current offset; for example, 08:00 at +02:00 gives
      // the epoch seconds of 06:00 UTC, times 1000.
      AlarmManagerCompat.setExactAndAllowWhileIdle(
          alarmManager, AlarmManager.RTC_WAKEUP,
          scheduledDateTime.toEpochSecond(OffsetDateTime.now().offset) * 1000,
          pendingIntent
      )
      return true
    }

    fun cancelWidgetRefresh(context: Context) {
      val pendingIntent = createWidgetRefreshIntent(context)
      pendingIntent.cancel()
    }

    fun scheduleWidgetRefresh(context: Context): Boolean {
      // Gives the next local midnight; for example, at 15:42 it yields 00:00 of the following day,
      // and the leftover nanoseconds are dropped by toEpochSecond.
      val nextRefreshTime = LocalDateTime.now()
          .plusDays(1)
          .withHour(0)
          .withMinute(0)
          .withSecond(0)
      val pendingIntent = createWidgetRefreshIntent(context)
      val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      AlarmManagerCompat.setExactAndAllowWhileIdle(
          alarmManager, AlarmManager.RTC,
          nextRefreshTime.toEpochSecond(OffsetDateTime.now().offset) * 1000,
          pendingIntent
      )
      return true
    }

    private fun createWidgetRefreshIntent(context: Context): PendingIntent {
      val intent = Intent(context, TrackerAppWidgetProvider::class.java)
      intent.action = "com.welvovik.habittrackerapp.widget.REFRESH_DATA_ACTION"
      // A fixed request code and action, so that scheduling and cancelling build matching
      // PendingIntents and FLAG_UPDATE_CURRENT keeps a single one.
      return PendingIntent.getBroadcast(context, 2_000, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
  }
}

/**
 * Maps each Reminder to its id and hands the list to cancelNotifications on the thread that emits.
 */
private class CancelRemindersConsumer(val context: Context) : Consumer<List<Reminder>> {
  override fun accept(reminders: List<Reminder>) {
    AlarmScheduler.cancelNotifications(reminders.map { it.id }, context)
  }
}

/**
 * Only logs the failure; no notifications are cancelled for that emission.
 */
private object LogErrorConsumer : Consumer<Throwable> {
  override fun accept(it: Throwable) {
    Timber.e(it, "Could not get reminders after marking habit as done")
  }
}
