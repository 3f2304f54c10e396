package com.welvovik.habittrackerapp.repository

import com.welvovik.habittrackerapp.phase.model.Habit
import com.welvovik.habittrackerapp.phase.model.HabitChanges
import io.reactivex.Completable
import io.reactivex.Single

interface TrackableRepository {
    fun findTrackable(trackableId: String): Single<Habit>

    /**
     * Save and update both take a HabitChanges rather than a bare id.
     */
    fun saveTrackable(changes: HabitChanges): Completable

    fun updateTrackable(changes: HabitChanges): Completable
}
