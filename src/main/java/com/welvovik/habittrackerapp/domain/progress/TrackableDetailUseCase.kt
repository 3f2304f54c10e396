/*
 * Returns the repository's findTrackable Single for the given id unchanged, exposing one trackable
 * as a Habit.
 */
package com.welvovik.habittrackerapp.domain.progress

import com.welvovik.habittrackerapp.phase.model.Habit
import com.welvovik.habittrackerapp.repository.TrackableRepository
import io.reactivex.Single

class TrackableDetailUseCase(private val repository: TrackableRepository) {

    fun getTrackable(trackableId: String): Single<Habit> {
        return repository.findTrackable(trackableId)
    }
}
