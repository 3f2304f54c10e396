/*
 * Computes a phase's current and best streaks from its done events by walking backwards from
 * lastDate toward startDate. calculate picks a rule by frequency type. Daily and weekly phases
 * share countStreaks, which counts consecutive active days. Amount-per-week and amount-per-month
 * phases count done days per calendar week or month and judge each against frequencyNumber. Weeks
 * begin on the caller's firstDayOfWeek, and whether a day is done is decided by isDoneForDate from
 * the status package.
 */
package com.welvovik.habittrackerapp.business.trackable

import com.welvovik.habittrackerapp.status.isDoneForDate
import com.welvovik.habittrackerapp.status.isAllDone
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoField.DAY_OF_MONTH
import org.threeten.bp.temporal.TemporalAdjusters.previousOrSame
import kotlin.math.min

class DefaultStreakCalculator(
    phaseId: String,
    targetId: String,
    frequency: Frequency,
    milestones: List<Milestone>?,
    reminders: List<Reminder>?,
    description: String?,
    name: String?,
    time: LocalDateTime?,
    location: String?,
    duration: Long?
) : StreakCalculator, Phase(phaseId, targetId, frequency, milestones, reminders, name, description) {

    /**
     * Returns (0, 0) when there are no events, when a WEEKLY frequency has no activeDays, or when
     * an amount rule has no frequencyNumber.
     */
    override fun calculate(
        startDate: LocalDate,
        doneEvents: List<DoneEvent>,
        targetAmount: Int,
        lastDate: LocalDate,
        firstDayOfWeek: DayOfWeek,
        today: LocalDate?
    ): Streaks {
        if (doneEvents.isEmpty()) return Streaks(0, 0)
        // Keeps only events from startDate on and sorts them newest first; only the DAILY and
        // WEEKLY branches read this list, while the amount branches read doneEvents as given.
        val filteredDoneEvents = doneEvents.filter { it.date.isEqual(startDate) || it.date.isAfter(startDate) }
            .sortedWith(DoneEventDateComparator())
        return when (frequency.frequencyType) {
            // DAILY treats all seven weekdays as active, so any missed day breaks a run.
            FrequencyType.DAILY -> countStreaks(
                startDate,
                lastDate,
                today,
                filteredDoneEvents,
                targetAmount,
                firstDayOfWeek,
                DayOfWeek.values().toSet()
            )

            FrequencyType.WEEKLY -> {
                if (frequency.activeDays == null) {
                    timber.log.Timber.e("No active days found for weekly type frequency")
                    return Streaks(0, 0)
                }
                countStreaks(
                    startDate,
                    lastDate,
                    today,
                    filteredDoneEvents,
                    targetAmount,
                    firstDayOfWeek,
                    frequency.activeDays.toSet()
                )
            }

            FrequencyType.AMOUNT_PER_WEEK -> {
                if (frequency.frequencyNumber == null) return Streaks(0, 0)
                val frequency = frequency.frequencyNumber
                // Weeks start on firstDayOfWeek: previousOrSame steps back to it, so with SUNDAY a
                // Wednesday startDate gives the Sunday before.
                val firstWeekStartDate = startDate.with(previousOrSame(firstDayOfWeek))
                val firstWeekEndDate = firstWeekStartDate.plusDays(6)
                // lastReferenceDay is the first day of the week holding lastDate. The events from
                // there to lastDate form the current, still open week, which counts toward both
                // streaks without having to reach frequency.
                val lastReferenceDay = lastDate.with(previousOrSame(firstDayOfWeek))
                val eventsBetweenFirstDayAndToday =
                    doneEvents.filter { event ->
                        event.date.toEpochDay() <= lastDate.toEpochDay() && event.date.toEpochDay() >= lastReferenceDay.toEpochDay()
                    }
                var currentWeekDoneEventsCount = 0
                // Counts each event that isAllDone accepts, one per event.
                eventsBetweenFirstDayAndToday.forEach { doneEvent ->
                    if (isAllDone(doneEvent)) currentWeekDoneEventsCount++
                }

                // The walk starts on the last day of the week before lastDate's week.
                // currentWeekDoneEventsCount becomes a running total over consecutive weeks. If
                // lastDate lies in the first week, both walks are skipped and both streaks equal
                // the current week's count.
                var currentDay = lastReferenceDay.minusDays(1)
                var activeStreak = currentWeekDoneEventsCount
                var bestStreakCount = currentWeekDoneEventsCount
                var activeStreakValid = 1
                var streakCount = 0

                // Walk back through the weeks after the first week
                while (currentDay.isAfter(firstWeekEndDate)) {
                    if (isDoneForDate(
                            doneEvents,
                            currentDay
                        )
                    ) {
                        streakCount++
                        currentWeekDoneEventsCount++
                    }

                    // Walking backwards, a week's first day is the last one visited, so the week
                    // is judged here. Example with frequency 3: the current week has 2 events, the
                    // week before has 4 done days and the one before that has 1. Active and best
                    // become 6; then the 1-day week fails, and current stops growing.
                    if (currentDay.dayOfWeek == firstDayOfWeek) {
                        if (streakCount >= frequency) {
                            if (activeStreakValid == 1) {
                                activeStreak += streakCount
                            }
                            if (currentWeekDoneEventsCount > bestStreakCount) {
                                bestStreakCount = currentWeekDoneEventsCount
                            }

                        } else {
                            // The running total restarts from the failing week's own count, not
                            // from zero, and activeStreak takes no further weeks.
                            currentWeekDoneEventsCount = streakCount
                            activeStreakValid = 0
                        }
                        streakCount = 0
                    }
                    currentDay = currentDay.minusDays(1)
                }

                // Length between Target's startDate and FirstWeekEndDate
                val minimumToAllowStreakInFirstWeek = firstWeekEndDate.toEpochDay() - startDate.toEpochDay() + 1

                // Walk back through the first week
                while (currentDay.isAfter(firstWeekStartDate) || currentDay.isEqual(firstWeekStartDate)) {
                    if (isDoneForDate(doneEvents, currentDay)) {
                        streakCount++
                        currentWeekDoneEventsCount++
                    }

                    // The first week can begin before startDate, so its quota is capped at the
                    // days from startDate to the week's end. With Monday weeks and a Wednesday
                    // startDate that cap is 5, so a frequency of 6 needs only 5 done days.
                    if (currentDay.isEqual(firstWeekStartDate))
                        // Below the threshold, the first week's own count can still raise best,
                        // but current is left as it is.
                        if (streakCount >= min(frequency.toLong(), minimumToAllowStreakInFirstWeek)) {
                            if (activeStreakValid == 1) {
                                activeStreak += streakCount
                            }
                            if (currentWeekDoneEventsCount > bestStreakCount) {
                                bestStreakCount = currentWeekDoneEventsCount
                            }
                        } else if (streakCount > bestStreakCount) bestStreakCount = streakCount
                    currentDay = currentDay.minusDays(1)

                }
                Streaks(
                    current = activeStreak,
                    best = bestStreakCount
                )
            }

            // Follows the weekly scheme, with calendar months in place of weeks and day 1 marking
            // a month's start.
            FrequencyType.AMOUNT_PER_MONTH -> {
                if (frequency.frequencyNumber == null) return Streaks(0, 0)
                val frequency = frequency.frequencyNumber
                val firstMonthDay = startDate.with(DAY_OF_MONTH, 1L)
                // plusMonths(1).minusDays(1) lands on the month's last day, whatever the month's
                // length.
                val firstMonthEnd = firstMonthDay.plusMonths(1).minusDays(1)
                val lastReferenceDay = lastDate.with(DAY_OF_MONTH, 1)
                val eventsBetweenFirstDayAndToday =
                    doneEvents.filter { event ->
                        event.date.toEpochDay() <= lastDate.toEpochDay() && event.date.toEpochDay() >= lastReferenceDay.toEpochDay()
                    }
                // Unlike the weekly branch, every event in the current month counts here, without
                // an isAllDone check.
                var currentMonthDoneEventsCount = eventsBetweenFirstDayAndToday.size
                // The walk starts on the last day of the month before lastDate's month.
                var currentDay = lastReferenceDay.minusDays(1)
                var activeStreak = currentMonthDoneEventsCount
                var bestStreakCount = currentMonthDoneEventsCount
                var activeStreakValid = 1
                var streakCount = 0

                // Walk back through the months after the first month
                while (currentDay.isAfter(firstMonthEnd)) {
                    if (isDoneForDate(doneEvents, currentDay)) {
                        streakCount++
                        currentMonthDoneEventsCount++
                    }

                    // Day 1 is the last day visited in each month, so the month is judged there
                    // against frequency.
                    if (currentDay.dayOfMonth == 1) {
                        if (streakCount >= frequency) {
                            if (activeStreakValid == 1)
                                activeStreak += streakCount
                            if (currentMonthDoneEventsCount > bestStreakCount) bestStreakCount =
                                currentMonthDoneEventsCount
                        } else {
                            currentMonthDoneEventsCount = streakCount
                            activeStreakValid = 0
                        }
                        streakCount = 0
                    }
                    currentDay = currentDay.minusDays(1)
                }

                // Counts the days from startDate to the first month's end, inclusive: a startDate
                // on day 20 of a 30-day month gives 11.
                val minimumToAllowStreakInFirstMonth = firstMonthEnd.toEpochDay() - startDate.toEpochDay() + 1

                // Walk back through the first month
                while (currentDay.isAfter(firstMonthDay) || currentDay.isEqual(firstMonthDay)) {

                    if (isDoneForDate(doneEvents, currentDay)) {
                        streakCount++
                        currentMonthDoneEventsCount++
                    }

                    if (currentDay.dayOfMonth == 1) {
                        // Unlike the weekly first week, a first month under its threshold leaves
                        // best unchanged.
                        if (streakCount >= min(frequency.toLong(), minimumToAllowStreakInFirstMonth)) {
                            if (activeStreakValid == 1)
                                activeStreak += streakCount
                            if (currentMonthDoneEventsCount > bestStreakCount)
                                bestStreakCount = currentMonthDoneEventsCount
                        }
                    }

                    currentDay = currentDay.minusDays(1)
                }

                Streaks(
                    current = activeStreak,
                    best = bestStreakCount,
                )
            }

            else -> Streaks(0, 0)
        }
    }

    /**
     * Walks back one day at a time from lastDate. Inactive weekdays are skipped without breaking a
     * run. streak holds the run being counted and feeds bestStreak, while activeStreak grows only
     * until the first missed active day. targetAmount is not read.
     */
    private fun countStreaks(
        startDate: LocalDate,
        lastDate: LocalDate,
        today: LocalDate?,
        doneEvents: List<DoneEvent>,
        targetAmount: Int,
        firstDayOfWeek: DayOfWeek,
        activeDays: Set<DayOfWeek>
    ): Streaks {

        var activeStreak = 0
        var bestStreak = 0
        var streak = 0
        var isActive = true
        // lastDate is counted before the loop so that the today rule applies only to it. When
        // lastDate is not an active day, isActive stays true.
        if (activeDays.contains(lastDate.dayOfWeek)) {
            val isDoneForLastDay = isDoneForDate(doneEvents, lastDate)
            if (isDoneForLastDay) {
                activeStreak += 1
                streak += 1
                bestStreak += 1
            }
            // A missed lastDate ends the current streak, unless it is today, which is not over yet.
            isActive = isDoneForLastDay || (today != null && today.toEpochDay() == lastDate.toEpochDay())
        }
        var date = lastDate.minusDays(1)
        // The walk ends the day before the week holding startDate minus one begins. With Monday
        // weeks, that is three days before a Wednesday startDate and eight days before a Monday
        // one.
        val endDate = startDate.minusDays(1).with(previousOrSame(firstDayOfWeek))
            .minusDays(1)

        // Walk back day by day down to endDate
        while (date.isAfter(endDate) || date.isEqual(endDate)) {
            if (activeDays.contains(date.dayOfWeek)) {
                val isDoneForDay = isDoneForDate(doneEvents, date)
                if (isDoneForDay) {
                    streak++
                    if (isActive) {
                        activeStreak += 1
                    }
                } else {
                    streak = 0
                    isActive = false
                }
            }
            // Best is checked on every day, so a run is recorded before a miss resets it.
            if (streak > bestStreak) bestStreak = streak

            date = date.minusDays(1)
        }
        return Streaks(activeStreak, bestStreak)
    }


    /**
     * Swapping the arguments sorts newest first.
     */
    class DoneEventDateComparator : Comparator<DoneEvent> {
        /**
         * Compares epoch days only, so events on the same date tie, and the stable sortedWith
         * keeps their input order.
         */
        override fun compare(first: DoneEvent, second: DoneEvent): Int {
            return compareValues(
                second.date.toEpochDay(),
                first.date.toEpochDay()
            )
        }
    }
}
