/*
 * Builds the progress screen's data: active trackables with their stats, summed daily counts and a
 * chart comparison section. observeHabitList maps the DAO result through toTrackables and
 * ActiveTodayFilter, then reads the purchase state. A purchase selects real last-month charts from
 * buildProgress for the top trackables. Without one, getSampleHabits supplies fixed demo series
 * and the upgrade prompt flag is set.
 */
package com.welvovik.habittrackerapp.domain.progress

import app.core.PurchaseStore
import com.welvovik.habittrackerapp.business.Trackable
import com.welvovik.habittrackerapp.business.Verdict
import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.DoneEvent
import com.welvovik.habittrackerapp.business.trackable.GoodHabit
import com.welvovik.habittrackerapp.business.trackable.PhaseEvent
import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import com.welvovik.habittrackerapp.business.trackable.TrackableType
import com.welvovik.habittrackerapp.business.trackable.TrackableWithStats
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.ui.TrackableStats
import com.welvovik.habittrackerapp.ui.habit.detail.PeriodType
import com.welvovik.habittrackerapp.ui.progress.HabitComparisonItem
import com.welvovik.habittrackerapp.ui.progress.HabitProgressData
import com.welvovik.habittrackerapp.ui.progress.ProgressStats
import com.welvovik.habittrackerapp.ui.util.hasStarted
import io.reactivex.Single
import io.reactivex.functions.Function
import org.threeten.bp.LocalDate

class HabitOverviewUseCase(
    private val database: AppDatabase,
    private val accountManager: PurchaseStore,
) {
    /**
     * Nothing runs until the Single is subscribed, and no scheduler is set here, so the caller's
     * thread also carries the database reads in toTrackables.
     */
    fun observeHabitList(): Single<ProgressStats> {
        return database.streakDao()
            .observeAllTrackables()
            .map {
                toTrackables(it)
            }
            .map(ActiveTodayFilter)
            .map { trackables ->
                val isPurchased = accountManager.isPurchased()
                val stats = TrackableStats.summarize(trackables)
                // Without a purchase only sample charts are shown
                val progressData = if (isPurchased) {
                    // Only the first SHOWN_TRACKABLES entries in the summarized order get charts;
                    // with fewer than three active trackables, take returns all of them, and with
                    // none the list is empty.
                    buildProgress(stats.take(SHOWN_TRACKABLES))
                } else {
                    getSampleHabits()
                }

                ProgressStats(
                    stats,
                    TrackableStats.sumDailyCounts(trackables),
                    HabitComparisonItem(
                        progressData,
                        showUpgradePrompt = !isPurchased
                    ),
                    isPurchased,
                    trackables.size
                )
            }
    }

    private fun toTrackables(list: List<Trackable>): List<TargetedHabit> {
        return list.map { trackable ->
            val type = when (trackable.type) {
                Verdict.GOOD -> TrackableType.GOOD
                Verdict.BAD -> TrackableType.BAD
            }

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

    /**
     * For each habit, asks TrackableStats for per-date completion counts over the last month
     * ending today and pairs them with the habit name; the output keeps the input order.
     */
    private fun buildProgress(habits: List<TrackableWithStats>): MutableList<HabitProgressData> {
        val progressData = mutableListOf<HabitProgressData>()
        for (habit in habits) {
            val trackable = habit.trackable
            val chartData = TrackableStats.completionsByDate(
                LocalDate.now(),
                trackable,
                PeriodType.LAST_MONTH
            ).toMutableList()

            // When the chart starts on the last phase date with progress, prepend a zero point
            chartData.apply {
                // Example: if the series begins on the first phase date D with a count of 2, the
                // pair (D minus one day, 0) is inserted at index 0, so the line climbs from zero.
                // A first count of 0, or any other first date, leaves the series unchanged. The
                // series needs at least one point here.
                val first = this[0]
                if (first.first == trackable.getFirstPhaseDate() && first.second != 0) {
                    add(0, first.first.minusDays(1) to 0)
                }
            }

            progressData.add(HabitProgressData(trackable.name, chartData))
        }
        return progressData
    }

    private fun loadPhases(trackable: Trackable): List<PhaseEvent> {
        // Phases are ordered by TrackableDetailLoader's comparator, then each scheduled row
        // becomes a PhaseEvent wrapping a DefaultStreakCalculator built from its ids, converted
        // frequency and text fields.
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
                startDate = targetPhase.startDate,
            )
        }
    }

    private object ActiveTodayFilter : Function<List<TargetedHabit>, List<TargetedHabit>> {
        override fun apply(trackables: List<TargetedHabit>): List<TargetedHabit> =
            trackables.filter {
                // A trackable is kept only when hasStarted returns true for today's date, which is
                // read from the system clock on each check.
                it.hasStarted(LocalDate.now())
            }
    }

    /**
     * Returns three fixed demo series, each covering ten consecutive days from today with
     * hard-coded counts between 1 and 9.
     */
    private fun getSampleHabits(): MutableList<HabitProgressData> {
        val habits = mutableListOf<HabitProgressData>()

        habits.add(
            HabitProgressData(
                "Habit 1",
                listOf(
                    LocalDate.now() to 1,
                    LocalDate.now().plusDays(1) to 1,
                    LocalDate.now().plusDays(2) to 2,
                    LocalDate.now().plusDays(3) to 4,
                    LocalDate.now().plusDays(4) to 6,
                    LocalDate.now().plusDays(5) to 8,
                    LocalDate.now().plusDays(6) to 6,
                    LocalDate.now().plusDays(7) to 4,
                    LocalDate.now().plusDays(8) to 7,
                    LocalDate.now().plusDays(9) to 9
                )
            )
        )

        habits.add(
            HabitProgressData(
                "Habit 2",
                listOf(
                    LocalDate.now() to 1,
                    LocalDate.now().plusDays(1) to 2,
                    LocalDate.now().plusDays(2) to 1,
                    LocalDate.now().plusDays(3) to 3,
                    LocalDate.now().plusDays(4) to 4,
                    LocalDate.now().plusDays(5) to 6,
                    LocalDate.now().plusDays(6) to 4,
                    LocalDate.now().plusDays(7) to 3,
                    LocalDate.now().plusDays(8) to 2,
                    LocalDate.now().plusDays(9) to 3
                )
            )
        )

        habits.add(
            HabitProgressData(
                "Habit 3",
                listOf(
                    LocalDate.now() to 1,
                    LocalDate.now().plusDays(1) to 3,
                    LocalDate.now().plusDays(2) to 5,
                    LocalDate.now().plusDays(3) to 5,
                    LocalDate.now().plusDays(4) to 4,
                    LocalDate.now().plusDays(5) to 6,
                    LocalDate.now().plusDays(6) to 6,
                    LocalDate.now().plusDays(7) to 7,
                    LocalDate.now().plusDays(8) to 7,
                    LocalDate.now().plusDays(9) to 7
                )
            )
        )
        return habits
    }

    companion object {
        /**
         * Caps how many of the summarized trackables get real charts.
         */
        private const val SHOWN_TRACKABLES = 3
    }
}
