package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.welvovik.habittrackerapp.ui.frequency.PhaseMapper
import com.welvovik.habittrackerapp.ui.util.hasEnded
import org.threeten.bp.LocalDate

class GetTrackableOverviewUseCase {

    fun buildOverview(trackable: Trackable): HabitDetail {

        val mapper = PhaseMapper()
        // last() throws on an empty history, so a trackable needs at least one phase.
        val currentPhase = trackable.phaseHistory.last()
        // A missing description becomes an empty string, never null.
        val phaseDescription = currentPhase.phase.description ?: ""
        val today = LocalDate.now()
        val endDate = trackable.endDate
        // Once the trackable has ended, count up to its own date instead of today
        val lastCountedDate = if (endDate != null && trackable.hasEnded(today)) {
            endDate
        } else {
            today
        }

        return HabitDetail(
            trackable.why,
            trackable.getFirstPhaseDate(),
            trackable.endDate,
            PhaseMapper().toUiPhase(currentPhase.phase),
            phaseDescription,
            lastCountedDate.toEpochDay() - trackable.getFirstPhaseDate().toEpochDay(),
            currentPhase.startDate,
            mapper.toUiSteps(currentPhase.phase.milestones ?: emptyList())
        )
    }
}
