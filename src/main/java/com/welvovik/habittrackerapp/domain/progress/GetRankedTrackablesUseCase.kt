/*
 * Loads every stored trackable, rebuilds each one with its sorted phases and check-ins, keeps
 * those that have started by today and turns them into ranked stats. getProgressData runs the
 * whole chain on the IO dispatcher, mapping the DAO result through toTrackables,
 * ActiveTrackableFilter and ProgressItemMapper in that order, so the filter sees only fully built
 * habits and the summary sees only active ones.
 */
package com.welvovik.habittrackerapp.domain.progress

import com.welvovik.habittrackerapp.business.Trackable
import com.welvovik.habittrackerapp.business.trackable.DoneEvent
import com.welvovik.habittrackerapp.business.trackable.GoodHabit
import com.welvovik.habittrackerapp.business.trackable.PhaseEvent
import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import com.welvovik.habittrackerapp.business.trackable.TrackableWithStats
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.ui.TrackableStats
import com.welvovik.habittrackerapp.ui.util.hasStarted
import io.reactivex.functions.Function
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import org.threeten.bp.LocalDate

class GetRankedTrackablesUseCase(
    private val database: AppDatabase
) {
    suspend fun getProgressData(): List<TrackableWithStats> {
        return withContext(Dispatchers.IO) {
            database.streakDao()
                .observeAllTrackables()
                .map {
                    toTrackables(it)
                }
                .map(ActiveTrackableFilter)
                .map(ProgressItemMapper)
                .blockingGet()
        }
    }

    private object ProgressItemMapper : Function<List<TargetedHabit>, List<TrackableWithStats>> {
        override fun apply(trackables: List<TargetedHabit>): List<TrackableWithStats> =
            TrackableStats.summarize(trackables)
    }

    private object ActiveTrackableFilter : Function<List<TargetedHabit>, List<TargetedHabit>> {
        override fun apply(trackables: List<TargetedHabit>): List<TargetedHabit> =
            trackables.filter {
                // When hasStarted returns false for today's date the trackable is dropped, so it
                // is left out of the stats entirely rather than shown with zero progress.
                it.hasStarted(LocalDate.now())
            }
    }

    private fun toTrackables(list: List<Trackable>): List<TargetedHabit> {
        // Each trackable costs two synchronous DAO queries, phases then check-ins, run inside the
        // stream's map step, and each becomes a GoodHabit carrying the trackable's id, name,
        // target and creation time.
        return list.map { trackable ->
            val phases = loadPhases(trackable)
            val entries = loadEntries(trackable)

            GoodHabit(
                trackable.id,
                trackable.name,
                phases,
                entries,
                trackable.targetId,
                trackable.createdAt
            )
        }
    }

    private fun loadEntries(trackable: Trackable): List<DoneEvent> {
        return database.checkInDao().getCheckInsForHabit(trackable.id).map { doneEvent ->
            DoneEvent(
                date = doneEvent.date,
                amount = doneEvent.count
            )
        }
    }

    private fun loadPhases(trackable: Trackable): List<PhaseEvent> {
        // Phases are sorted with TrackableDetailLoader's comparator before mapping, so the habit
        // receives them in that order; each row's frequency is converted with toScheduleFrequency
        // and its start date moves onto the PhaseEvent.
        return database.scheduleDao().getScheduledPhasesForHabit(trackable.id).sortedWith(TrackableDetailLoader.TrackablePhaseOrderComparator()).map { targetPhase ->
            PhaseEvent(
                phase = DefaultStreakCalculator(
                    phaseId = targetPhase.phaseId,
                    targetId = targetPhase.targetId,
                    frequency = targetPhase.frequency.toScheduleFrequency(),
                    null,
                    null,
                    description = targetPhase.description,
                    name = targetPhase.name,
                    time = targetPhase.time,
                    location = targetPhase.location,
                    duration = targetPhase.duration
                ),
                startDate = targetPhase.startDate
            )
        }
    }
}
