/*
 * Saves or updates a habit through the repository, then derives from the same change request which
 * reminders to cancel and which to schedule. Both public methods pass the repository's Completable
 * to wrapReminderUpdate and subscribe on the IO scheduler.
 */
package com.welvovik.habittrackerapp.domain.progress

import com.welvovik.habittrackerapp.phase.model.HabitChanges
import com.welvovik.habittrackerapp.phase.model.Reminder
import com.welvovik.habittrackerapp.phase.model.ReminderChanges
import com.welvovik.habittrackerapp.repository.TrackableRepository
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class UpdateReminderEventUseCase(private val repository: TrackableRepository) {

    private class ReminderEventsCollector(private val request: HabitChanges) :
        Callable<ReminderChanges> {
        /**
         * Deleted phases feed only the removal list and added phases only the set list. Updated
         * phases feed both, with their new and changed reminders going to the set list. Lists are
         * concatenated as given, so duplicates stay, and an empty request yields two empty lists.
         */
        override fun call(): ReminderChanges {
            val remindersToRemove = mutableListOf<Reminder>()
            val remindersToAdd = mutableListOf<Reminder>()

            request.phasesToDelete.forEach { phases ->
                remindersToRemove += phases.remindersToDelete
            }
            request.phasesToAdd.forEach { phases ->
                remindersToAdd += phases.remindersToAdd
            }
            request.phasesToUpdate.forEach { phases ->
                remindersToAdd += phases.remindersToAdd
                remindersToAdd += phases.remindersToUpdate

                remindersToRemove += phases.remindersToDelete
            }

            return ReminderChanges(
                remindersToDelete = remindersToRemove,
                remindersToSet = remindersToAdd
            )
        }
    }

    private fun wrapReminderUpdate(
        work: Completable,
        request: HabitChanges
    ): Single<ReminderChanges> {
        // andThen runs the collector only after the write completes; if the write fails, the
        // Single fails with that error and emits no reminder changes.
        return work.andThen(
            Single.fromCallable(
                ReminderEventsCollector(request)
            )
        )
    }

    fun saveTrackable(request: HabitChanges): Single<ReminderChanges> {
        return wrapReminderUpdate(
            repository.saveTrackable(request),
            request
        ).subscribeOn(Schedulers.io())
    }

    fun updateTrackable(request: HabitChanges): Single<ReminderChanges> {
        return wrapReminderUpdate(
            repository.updateTrackable(request),
            request
        ).subscribeOn(Schedulers.io())
    }
}
