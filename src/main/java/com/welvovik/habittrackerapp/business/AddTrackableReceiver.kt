/*
 * Handles the tap on the notification that prompts for a first habit: it logs an analytics event,
 * opens the edit screen marked as coming from a notification, then dismisses notification 2435.
 */
package com.welvovik.habittrackerapp.business

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.analytics.event.NotificationFirstHabitAddEvent
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.AlarmScheduler
import com.welvovik.habittrackerapp.ui.edit.EditTrackableActivity

class AddTrackableReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val application = context.getApplicationContext() as MainApplication
        application.appComponent.trackingManager.logEvent(NotificationFirstHabitAddEvent())
        val addActivityIntent = Intent(context, EditTrackableActivity::class.java)
        // A receiver's context is not an Activity, so starting an activity from here needs
        // FLAG_ACTIVITY_NEW_TASK.
        addActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        addActivityIntent.putExtra("EXTRA_FROM_NOTIFICATION", true)
        context.startActivity(addActivityIntent)

        AlarmScheduler.cancelNotification(2435, context)
    }
}
