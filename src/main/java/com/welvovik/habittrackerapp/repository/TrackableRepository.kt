package com.welvovik.habittrackerapp.repository

import com.welvovik.habittrackerapp.phase.model.Habit
import com.welvovik.habittrackerapp.phase.model.HabitChanges
import g.b.b_2
import g.b.m

interface TrackableRepository {
    fun findTrackable(trackableId: String): m<Habit>

    /**
     * Save and delete both take a HabitChanges rather than a bare id.
     */
    fun saveTrackable(changes: HabitChanges): b_2

    fun deleteTrackable(changes: HabitChanges): b_2
}
