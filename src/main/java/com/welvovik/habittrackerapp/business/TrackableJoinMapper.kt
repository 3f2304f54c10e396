package com.welvovik.habittrackerapp.business

import com.welvovik.habittrackerapp.data.database.AppDatabase
import io.reactivex.functions.Function

internal class TrackableJoinMapper(private val database: AppDatabase) : Function<List<Trackable2>, Trackable2> {
    override fun apply(it: List<Trackable2>): Trackable2 =
            joinDoneEvents(it)

    /**
     * Takes the first trackable and attaches its first phase. An empty list or no phases throws,
     * and MarkDoneErrorHandler gets the error.
     */
    private fun joinDoneEvents(it: List<Trackable2>) :Trackable2{
        val trackableJoin = it.first()
        trackableJoin.currentPhase = database.scheduleDao()
                .getScheduleRulesForHabit(trackableJoin.trackableId).first()
        return trackableJoin
    }
}
