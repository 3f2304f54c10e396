/*
 * Loads every trackable as a GoodHabit with its check-ins and date-sorted phases, then filters and
 * orders the list for a selected date. getTrackablesForDate applies three steps in turn: a per-day
 * frequency filter switched by a preference, a started/not-ended date filter, and a manual order
 * stored as a comma-separated preference. countTrackables applies only the not-ended check against
 * today. Preferences are read inside the map lambdas, so a changed setting takes effect on the
 * next emission. The frequency filter and quota check cast each current phase to
 * DefaultStreakCalculator, the type loadPhases builds.
 */
package com.welvovik.habittrackerapp.domain.progress

import app.core.KeyValueStore
import com.crashlytics.android.Crashlytics
import com.welvovik.habittrackerapp.business.Trackable
import com.welvovik.habittrackerapp.business.Verdict
import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.DoneEvent
import com.welvovik.habittrackerapp.business.trackable.FrequencyType
import com.welvovik.habittrackerapp.business.trackable.GoodHabit
import com.welvovik.habittrackerapp.business.trackable.PhaseEvent
import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import com.welvovik.habittrackerapp.business.trackable.TrackableType
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.ui.HabitStats
import com.welvovik.habittrackerapp.ui.util.hasNotEnded
import com.welvovik.habittrackerapp.ui.util.hasStarted
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

class TrackableListUseCase(
    private val database: AppDatabase,
    private val preferences: KeyValueStore
) {

    /**
     * Example: with FILTER_BY_TODAY unset, the filter defaults to on, so a WEEKLY habit active
     * only on Mondays is dropped for a selected Tuesday before the date filter runs.
     */
    fun getTrackablesForDate(date: LocalDate, today: LocalDate): Single<List<TargetedHabit>> {
        return getTrackables()
                .map { if (isFilterByToday()) filterForWeek(it, date, readStartOfWeek()) else it }
                .map { filterOnDateRange(it, date, today) }
                .map { applyManualOrder(it) }
    }

    /**
     * Counts only trackables not ended by today; the week and started filters of
     * getTrackablesForDate are not applied, so the two can differ.
     */
    fun countTrackables(today: LocalDate): Single<Int> {
        return getTrackables().map { filterOnDay(it, today).size }
    }

    /**
     * Phases here carry no milestones or reminders, and a trackable with no phases is not rejected
     * at load time because nothing calls last().
     */
    private fun getTrackables(): Single<List<TargetedHabit>> {
        return database.streakDao()
                .observeAllTrackables()
                .map { trackables -> trackables.map {
                    val type = when (it.type) {
                        Verdict.GOOD -> TrackableType.GOOD
                        Verdict.BAD -> TrackableType.BAD
                    }
                    val phases = loadPhases(it)
                    GoodHabit(it.id, it.name, phases,
                            loadRecords(it), it.targetId, it.createdAt,
                            it.endDate, it.lastTodayFailed, it.hexColour)
                }.toList<TargetedHabit>()
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Checks against today, not a selected date.
     */
    private fun filterOnDay(list: List<TargetedHabit>, today: LocalDate): List<TargetedHabit> {
        return list.filter { it.hasNotEnded(today) }
    }

    private fun filterOnDateRange(list: List<TargetedHabit>, startDate: LocalDate, endDate: LocalDate): List<TargetedHabit> {
        // The started check applies only when date.isBefore(today) holds; otherwise every not-ended item
        // passes.
        val result = if (startDate.isBefore(endDate)) {
            list.filter { it.hasStarted(startDate) }
        } else list
        // Both checks use the selected date; today only decides whether the started check runs.
        return result.filter { it.hasNotEnded(startDate) }
    }

    /**
     * A trackable is kept if it has started on selectDate and its current phase's frequency wants
     * it that day. DAILY is always kept; WEEKLY is kept only when activeDays contains the weekday,
     * so a null set drops it. Any other type goes through the done/failed/quota test.
     */
    private fun filterForWeek(list: List<TargetedHabit>, selectDate: LocalDate, startOfWeek: DayOfWeek): List<TargetedHabit> {
        val result = mutableListOf<TargetedHabit>()
        list.forEach {
            if (!it.hasStarted(selectDate)) {
                return@forEach
            }

            // Throws ClassCastException if currentPhase is not a DefaultStreakCalculator.
            val frequency = (it.getCurrentPhase() as DefaultStreakCalculator).frequency
            when (frequency.frequencyType) {
                FrequencyType.DAILY -> {
                    result.add(it)
                }
                FrequencyType.WEEKLY -> {
                    if (frequency.activeDays?.contains(selectDate.dayOfWeek) == true) {
                        result.add(it)
                    }
                }
                else -> {
                    // Needs an exact date match, so a done event on another day of the same period
                    // does not count here.
                    val isDoneOnDate = it.doneEvents.find { event -> event.date == selectDate } != null
                    // Kept if done on this date, failed on it, or still short of its quota.
                    if (isDoneOnDate || it.lastTodayFailed == selectDate || hasRemainingQuota(it, selectDate, startOfWeek)) {
                        result.add(it)
                    }
                }
            }
        }
        return result.toList()
    }

    /**
     * Walks done events oldest first. The first event where e.date.isAfter(selectDate) holds returns
     * true at once. With no events the result is true.
     */
    private fun hasRemainingQuota(it: TargetedHabit, selectDate: LocalDate, startOfWeek: DayOfWeek): Boolean {
        // Sorting oldest first lets the loop stop at the first event after selectDate.
        val doneDates = it.doneEvents.sortedWith(RecordDateComparator())
        val frequency = (it.getCurrentPhase() as DefaultStreakCalculator).frequency
        var countedTimesThisWeek = 0
        // A null frequencyNumber becomes 0, so the first event on or before selectDate meets the
        // >= check and the result is false.
        val frequencyNumber = frequency.frequencyNumber ?: 0
        for (e in doneDates) {
            if (e.date.isAfter(selectDate)) {
                return true
            }
            // && binds tighter than ||, so this reads (per-week and same week) or (per-month and
            // same month). Any other frequency type never raises the count.
            if (frequency.frequencyType == FrequencyType.AMOUNT_PER_WEEK &&
                    HabitStats.isInSameWeek(e.date, selectDate, startOfWeek) ||
                    frequency.frequencyType == FrequencyType.AMOUNT_PER_MONTH &&
                    HabitStats.isSameMonth(e.date, selectDate)) {
                countedTimesThisWeek++
            }
            // Example: AMOUNT_PER_WEEK with frequencyNumber 3 and three done events in
            // selectDate's week on or before it. The third event brings the count to 3, so the
            // quota is met and the result is false.
            if (countedTimesThisWeek >= frequencyNumber) {
                return false
            }
        }
        // Reached when fewer than frequencyNumber counted events lie on or before selectDate,
        // meaning the quota is still open.
        return true
    }

    // Trackables named in the saved sort order come first, all others follow.
    private fun applyManualOrder(list: List<TargetedHabit>): List<TargetedHabit> {
        val sortOrder = readSortOrder()
        val result = mutableListOf<TargetedHabit>()
        sortOrder.forEach { trackableId ->
            result.addAll(list.filter { it.id == trackableId })
        }
        // minus removes by equality, so trackables already placed are not appended again. An id
        // repeated in the sort order adds its trackable twice.
        result.addAll(list.minus(result))
        return result
    }

    /**
     * Defaults to true, so the per-day filter runs unless the preference is explicitly false.
     */
    private fun isFilterByToday(): Boolean {
        return preferences.getBoolean("FILTER_BY_TODAY", true)
    }

    private fun readSortOrder(): List<String> {
        // A missing or blank value gives no order, leaving the list as filtered. Example: "b,a"
        // puts the trackable with id b first, then a, then the rest in list order.
        val sortOrder = preferences.getString("sort_order") ?: ""
        if (sortOrder.isBlank()) {
            return listOf()
        }
        val split = sortOrder.split(",")
        if (split.isEmpty()) {
            return listOf()
        }
        val result = mutableListOf<String>()
        split.forEach {
            try {
                result.add(it)
            } catch (e: Exception) {
                Crashlytics.logException(e)
                return@forEach
            }
        }
        return result
    }

    private fun readStartOfWeek(): DayOfWeek {
        val day = preferences.getString("start_of_week")
        // Any value other than a missing one or exactly "monday" selects Sunday, including other
        // weekday names or other casing.
        return if (day == null || day == "monday") {
            DayOfWeek.MONDAY
        } else DayOfWeek.SUNDAY
    }

    /**
     * Orders done events by date, oldest first.
     */
    class RecordDateComparator : Comparator<DoneEvent> {

        /**
         * Events on the same day compare equal, and sortedWith keeps their original relative
         * order.
         */
        override fun compare(a: DoneEvent, b: DoneEvent): Int = compareValues(a.date.toEpochDay(),
                b.date.toEpochDay())
    }

    /**
     * Check-ins keep DAO order; hasRemainingQuota sorts its own copy before using them.
     */
    private fun loadRecords(trackable: Trackable): List<DoneEvent> {
        val records = database.checkInDao().getCheckInsForHabit(trackable.id)
        val result = mutableListOf<DoneEvent>()
        records.forEach {
            result.add(DoneEvent(it.date, it.count))
        }
        return result
    }

    /**
     * Orders phases by start date, oldest first, so the last element is the latest-starting phase.
     */
    class TrackableItemDateComparator : Comparator<PhaseEvent> {

        override fun compare(a: PhaseEvent, b: PhaseEvent): Int =
                compareValues(a.startDate.toEpochDay(),
                        b.startDate.toEpochDay())
    }

    /**
     * Milestones are passed as null for every phase, unlike in the detail loader, and sorting is
     * done on the built PhaseEvents rather than on the rows.
     */
    private fun loadPhases(trackable: Trackable): List<PhaseEvent> {
        val phases = database.scheduleDao().getScheduledPhasesForHabit(trackable.id)
        val result = mutableListOf<PhaseEvent>()
        phases.forEach {
            result.add(PhaseEvent(
                    phase = DefaultStreakCalculator(it.phaseId, it.targetId, it.frequency.toScheduleFrequency(), null, null, description = it.description, name = it.name, time = it.time, location = it.location, duration = it.duration),
                    startDate = it.startDate
            ))
        }
        return result.sortedWith(TrackableItemDateComparator())
    }
}
