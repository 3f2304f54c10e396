/*
 * Derives trackable statistics for screens: weekday completion totals across trackables, a dated
 * habit-strength series over the last month or year, and a list of trackables ordered by progress
 * counts. Each routine hands per-item math to HabitStats, then adds up, samples or sorts the
 * results, keeping no state between calls.
 */
package com.welvovik.habittrackerapp.ui

import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.welvovik.habittrackerapp.business.trackable.TrackableWithStats
import com.welvovik.habittrackerapp.ui.habit.detail.FrequencyItem
import com.welvovik.habittrackerapp.ui.habit.detail.PeriodType
import com.welvovik.habittrackerapp.ui.util.hasNotEnded
import org.threeten.bp.LocalDate

/** Shared trackable statistics logic for UI usage. */
class TrackableStats {
    companion object {

        fun sumDailyCounts(it: List<Trackable>): Array<Int> {
            // Seven slots; each habit's count at index i is added to slot i.
            val accumulatedCounts = Array(7) { 0 }
            it.forEach { habit ->
                val counts = HabitStats.countRecentDonesByWeekday(habit)
                counts.forEachIndexed { index, count ->
                    accumulatedCounts[index] += count
                }
            }
            return accumulatedCounts
        }

        fun completionsByDate(
            today: LocalDate,
            trackable: Trackable,
            periodType: PeriodType = PeriodType.LAST_MONTH,
        ): List<Pair<LocalDate, Int>> {
            val journalDates = mutableListOf<Pair<LocalDate, Int>>()

            var currentDate =
                if (periodType == PeriodType.LAST_MONTH) {
                    today.minusMonths(1)
                } else {
                    today.minusYears(1)
                }

            // The window starts no earlier than the first phase: if that began 10 days ago, a
            // month window shrinks to 11 entries, those 10 days plus today.
            if (!trackable.getFirstPhaseDate().isBefore(currentDate)) {
                currentDate = trackable.getFirstPhaseDate()
            }

            // Includes today and stops at the first date on which the trackable has ended; the
            // monthly mode samples daily, the yearly mode weekly, so a full year gives about 53
            // points.
            while (
                (today.isAfter(currentDate) ||
                    today.isEqual(currentDate)) &&
                    trackable.hasNotEnded(currentDate)
            ) {
                val journalEntry = currentDate to HabitStats.calculateHabitStrength(currentDate, trackable)
                journalDates.add(journalEntry)
                currentDate =
                    if (periodType == PeriodType.LAST_MONTH) {
                        currentDate.plusDays(1)
                    } else {
                        currentDate.plusWeeks(1)
                    }
            }
            return journalDates.toList()
        }

        fun summarize(trackables: List<Trackable>): List<TrackableWithStats> {
            // Each trackable maps to its target count, completed count and current frequency type,
            // measured against the current date.
            val targets = trackables.associateWith {
                val today = LocalDate.now()
                val progress = HabitStats.calculateProgress(it, today)
                progress.targetCount to progress.completedCount to it.getCurrentPhase().frequency.frequencyType
            }
                .mapValues {
                    FrequencyItem(it.value.first.first, it.value.first.second, it.value.second)
                }
            val targetComparator = compareByDescending<Trackable> {
                // The !! holds because targets was built from the same list being sorted.
                targets[it]!!.targetCount
            }
            // Use a comparator that sorting by target count, then by completed count
            val twoLevelComparator =
                Comparator { a: Trackable, b: Trackable ->
                    val targetComparison = targetComparator.compare(a, b)
                    when {
                        targetComparison == 0 ->
                            compareByDescending<Trackable> {
                                targets[it]!!.completedCount
                            }.compare(a, b)

                        else -> targetComparison
                    }
                }
            // sortedWith is stable, so ties on both counts keep input order; for example (target
            // 3, done 1), (5, 2), (5, 4) come out as (5, 4), (5, 2), (3, 1).
            return trackables
                .sortedWith(twoLevelComparator)
                .map { trackable ->
                    trackable to targets[trackable]!!
                }.map { (trackable, frequencyItem) ->
                    TrackableWithStats(trackable, frequencyItem)
                }
        }
    }
}
