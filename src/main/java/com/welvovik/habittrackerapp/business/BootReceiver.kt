/*
 * Schedules every stored reminder again once the device has booted. Reminders are read on an IO
 * thread and turned into UI models by ReminderMapper. On the main thread, ReminderScheduler hands
 * each one to AlarmScheduler, and any error goes to CrashLogger.
 */
package com.welvovik.habittrackerapp.business

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.welvovik.habittrackerapp.MainApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Every other action is ignored. QUICKBOOT_POWERON covers devices that send that action
        // instead of the standard boot action.
        if (action != Intent.ACTION_BOOT_COMPLETED && action != "android.intent.action.QUICKBOOT_POWERON") {
            return
        }
        (context.applicationContext as MainApplication).database.profileDao()
                .observeReminders()
                .map(ReminderMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReminderScheduler(context), CrashLogger)
    }
}
