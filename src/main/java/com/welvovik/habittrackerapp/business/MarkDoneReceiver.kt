/*
 * Records one completion when the Mark done notification action is tapped. It reads the habit id,
 * the reminder id and the epoch day from the intent. On an IO thread it loads the habit's done
 * events together with its current phase, then either raises that day's count or inserts a first
 * event. It reports back on the main thread through MarkDoneSuccessHandler or
 * MarkDoneErrorHandler.
 */
package com.welvovik.habittrackerapp.business

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.welvovik.habittrackerapp.MainApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDate

class MarkDoneReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val database = (context.applicationContext as MainApplication).database
        val trackableId = intent.getStringExtra("EXTRA_TRACKABLE_ID")
        val notificationId = intent.getStringExtra("EXTRA_NOTIFICATION_ID")
        val dateLong = intent.getLongExtra("EXTRA_DATE", 0)
        // A missing date reads back as 0, so epoch day 0 is treated as absent and nothing is
        // written.
        if (dateLong == 0L) {
            return
        }
        val date = LocalDate.ofEpochDay(dateLong)
        database.statsDao()
                .observeDoneEventsForHabit(trackableId)
                .map(TrackableJoinMapper(database))
                .map { trackableDoneEventsJoin ->
                    val doneEventForDate = trackableDoneEventsJoin.doneEvents.firstOrNull { it.date == date }
                    if (doneEventForDate != null) {
                        var currentPhase = trackableDoneEventsJoin.currentPhase.phase
                        // Raises the count by one but never past the phase's daily amount: with
                        // amountPerDay 2, counts of 1 and 2 both end at 2.
                        var updatedCheckIn = doneEventForDate.count + 1
                        updatedCheckIn = Math.min(updatedCheckIn, currentPhase.frequency.amountPerDay)
                        database.checkInDao().update(DoneEvent(trackableId, date, updatedCheckIn))
                    } else {
                        // There is no event for that date yet, so this tap becomes the first
                        // check-in.
                        val doneEvent = DoneEvent(trackableId, date, 1)
                        database.checkInDao().insert(doneEvent)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MarkDoneSuccessHandler(context, notificationId), MarkDoneErrorHandler(context))

    }
}
