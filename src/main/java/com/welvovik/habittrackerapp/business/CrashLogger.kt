/*
 * Error consumer that reports an Rx stream failure to Crashlytics without rethrowing it.
 */
package com.welvovik.habittrackerapp.business

import com.crashlytics.android.Crashlytics
import io.reactivex.functions.Consumer

internal object CrashLogger : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        Crashlytics.logException(it)
    }
}
