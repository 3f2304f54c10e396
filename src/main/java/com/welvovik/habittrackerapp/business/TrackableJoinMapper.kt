/*
 * Takes the first joined row from the done-events query and sets its currentPhase from the phase
 * query, before MarkDoneReceiver updates the counts. An empty list makes first() throw, and Rx
 * routes that exception to the error consumer.
 */
package com.welvovik.habittrackerapp.business

import com.welvovik.habittrackerapp.data.database.AppDatabase
import io.reactivex.functions.Function

internal class TrackableJoinMapper(private val database: AppDatabase) : Function<List<TrackableDoneEventsJoin>, TrackableDoneEventsJoin> {
    override fun apply(it: List<TrackableDoneEventsJoin>): TrackableDoneEventsJoin =
            attachCurrentPhase(it)

    private fun attachCurrentPhase(it: List<TrackableDoneEventsJoin>) :TrackableDoneEventsJoin{
        val trackableJoin = it.first()
        trackableJoin.currentPhase = database.scheduleDao()
                .getCurrentPhaseForHabit(trackableJoin.trackableId).first()
        return trackableJoin
    }
}
