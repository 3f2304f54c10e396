/*
 * Logs failures of AlarmReceiver's reminder lookup; nothing is shown and the alarm is not
 * scheduled again.
 */
package com.welvovik.habittrackerapp.business

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ReminderErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.e(error, "Something went wrong checking if reminder is still valid")
    }
}
