package com.welvovik.habittrackerapp.domain.progress

import com.welvovik.habittrackerapp.phase.model.Habit
import com.welvovik.habittrackerapp.repository.TrackableRepository
import g.b.m

class TrackableDetailUseCase(private val repository: TrackableRepository) {

    /**
     * Passes straight to the repository with no filtering or mapping.
     */
    fun getTrackable(trackableId: String): m<Habit> {
        return repository.findTrackable(trackableId)
    }
}
