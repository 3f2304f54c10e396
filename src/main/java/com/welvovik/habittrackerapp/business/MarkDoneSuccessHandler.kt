/*
 * After a successful mark done, shows a toast and cancels the reminder's notification. A null id
 * leaves an empty list, so nothing is cancelled.
 */
package com.welvovik.habittrackerapp.business

import android.content.Context
import android.widget.Toast
import com.welvovik.habittrackerapp.AlarmScheduler
import io.reactivex.functions.Consumer

internal class MarkDoneSuccessHandler(private val context: Context, private val notificationId: String?) : Consumer<Unit> {
    override fun accept(p0: Unit) {
        Toast.makeText(context, "Nice work!", Toast.LENGTH_SHORT).show()
        AlarmScheduler.cancelNotifications(listOfNotNull(notificationId), context)
    }
}
