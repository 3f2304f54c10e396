package com.welvovik.habittrackerapp.business.trackable

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import java.util.TreeSet

/** The given day of January 2024 (1 is a Monday); later days run on into February. */
fun jan(day: Int): LocalDate = LocalDate.of(2023, 12, 31).plusDays(day.toLong())

/** Done events of the given January days, each with the same amount. */
fun done(days: Iterable<Int>, amount: Int = 1) = days.associate { jan(it) to amount }

/** A phase as the loaders build it: a DefaultStreakCalculator over the stored frequency. */
fun phase(type: FrequencyType, vararg days: DayOfWeek, perDay: Int = 1, number: Int? = null) = DefaultStreakCalculator(
    "phase", "target", Frequency(type, if (days.isEmpty()) null else TreeSet(days.toList()), number, null, perDay),
    null, null, null, null, null, null, null
)

/** A good habit whose phases start on the given dates, as TrackableListUseCase joins it (sorted by start). */
fun habit(phases: List<Pair<LocalDate, Phase>>, done: Map<LocalDate, Int>) = GoodHabit(
    "habit", "Read", phases.map { PhaseEvent(it.second, it.first) }, done.map { DoneEvent(it.key, it.value) },
    "target", LocalDateTime.of(2024, 1, 1, 8, 0)
)
