/*
 * Error consumer for the Mark done flow: it tells the user with a short toast and logs the
 * throwable through Timber.
 */
package com.welvovik.habittrackerapp.business

import android.content.Context
import android.widget.Toast
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class MarkDoneErrorHandler(private val context: Context) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Toast.makeText(context, "Something went wrong. Try again later.", Toast.LENGTH_SHORT).show()
        Timber.e(error, "Could not get done event for trackable")
    }
}
