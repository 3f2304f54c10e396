/*
 * Builds one detailed CustomHabit for a trackable id by combining several database DAOs.
 * getTrackableDetail maps the first row from the streak DAO to a TrackableType. It then calls the
 * private loaders for check-in records, start-date-sorted phases (GOOD trackables only) and the
 * newest phase's reminders. Those loaders run inside the map lambda. subscribeOn(Schedulers.io())
 * subscribes on the io scheduler, so their blocking DAO calls run there unless the source emits
 * elsewhere.
 */
package com.welvovik.habittrackerapp.domain.progress

import com.welvovik.habittrackerapp.business.ScheduledPhase
import com.welvovik.habittrackerapp.business.Trackable
import com.welvovik.habittrackerapp.business.Verdict
import com.welvovik.habittrackerapp.business.trackable.CustomHabit
import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.DoneEvent
import com.welvovik.habittrackerapp.business.trackable.Milestone
import com.welvovik.habittrackerapp.business.trackable.PhaseEvent
import com.welvovik.habittrackerapp.business.trackable.Reminder
import com.welvovik.habittrackerapp.business.trackable.ReminderType
import com.welvovik.habittrackerapp.business.trackable.TrackableType
import com.welvovik.habittrackerapp.data.database.AppDatabase
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.TreeSet

class TrackableDetailLoader(private val database: AppDatabase) {

    fun getTrackableDetail(trackableId: String): Single<CustomHabit> {
        return database.streakDao()
            .observeTrackable(trackableId)
            .map { trackables ->
                val trackable = trackables.getOrNull(0) ?: throw IllegalStateException()
                // The when is an exhaustive expression over Verdict, so a new Verdict value stops
                // compilation here until it is mapped.
                val type = when (trackable.type) {
                    Verdict.GOOD -> TrackableType.GOOD
                    Verdict.BAD -> TrackableType.BAD
                }
                val records = loadRecords(trackable)
                // BAD trackables get an empty phase list, so the lastOrNull below yields null and
                // no reminders are loaded. GOOD ones go to loadPhases, which needs at least one
                // phase.
                val phases = if (type == TrackableType.GOOD) loadPhases(trackable) else emptyList()
                // Only the current phase, the latest, gets reminders, looked up by its phase id.
                phases.lastOrNull()?.let { it.phase.reminders = loadReminders(it.phase.id) }
                CustomHabit(trackable.id, trackable.name, phases, records, type,
                    trackable.endDate, trackable.lastTodayFailed, trackable.hexColour, trackable.why, trackable.description)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Orders scheduled phases by start date, oldest first.
     */
    class TrackablePhaseOrderComparator : Comparator<ScheduledPhase> {

        /**
         * Compares by epoch day, so phases starting on the same day compare equal, and the stable
         * sortedWith keeps their DAO order.
         */
        override fun compare(a: ScheduledPhase, b: ScheduledPhase): Int = compareValues(a.startDate.toEpochDay(),
                b.startDate.toEpochDay())
    }

    /**
     * Copies each check-in's date and count into a DoneEvent in DAO order; nothing is sorted here.
     */
    private fun loadRecords(trackable: Trackable): List<DoneEvent> {
        val records = database.checkInDao().getCheckInsForHabit(trackable.id)
        val result = mutableListOf<DoneEvent>()
        records.forEach {
            result.add(DoneEvent(it.date, it.count))
        }
        return result
    }

    private fun loadPhases(trackable: Trackable): List<PhaseEvent> {
        // Ascending order makes last() the phase with the latest start date; on a tie, the one the
        // DAO listed later wins.
        val phases = database.scheduleDao()
            .getScheduledPhasesForHabit(trackable.id)
            .sortedWith(TrackablePhaseOrderComparator())
        // last() throws NoSuchElementException when a GOOD trackable has no phases.
        val currentPhaseId = phases.last().phaseId
        // Milestones belong to the current phase, the latest, only; every earlier phase is given null.
        val milestones = database.reminderDao().getStepsForPhase(currentPhaseId)
            .map { Milestone(it.id, it.description, it.date) }
        val result = mutableListOf<PhaseEvent>()
        // Example: with phases starting on day 10 and day 40, only the day-40 phase gets the
        // milestone list and the day-10 phase gets null.
        phases.forEach {
            result.add(PhaseEvent(
                phase = DefaultStreakCalculator(it.phaseId, it.targetId,
                    it.frequency.toScheduleFrequency(),
                    if (it.phaseId == currentPhaseId) milestones else null,
                    null,
                    description = it.description, name = it.name, time = it.time, location = it.location, duration = it.duration),
                startDate = it.startDate
            ))
        }
        return result
    }

    /**
     * Looks reminders up by phase id rather than trackable id, so only reminders stored against
     * that phase are returned.
     */
    private fun loadReminders(phaseId: String): List<Reminder> {
        val reminders = database.profileDao().getRemindersForPhase(phaseId)
        val result = mutableListOf<Reminder>()
        // A null activeDays becomes an empty TreeSet, so each built Reminder has a non-null day
        // set.
        reminders.forEach {
            // Converts the business ReminderType to the trackable ReminderType one to one.
            result.add(Reminder(it.id, when (it.type) {
                com.welvovik.habittrackerapp.business.ReminderType.DAILY -> ReminderType.DAILY
                com.welvovik.habittrackerapp.business.ReminderType.WEEKLY -> ReminderType.WEEKLY
            }, it.time, it.activeDays ?: TreeSet()))
        }
        return result
    }
}
