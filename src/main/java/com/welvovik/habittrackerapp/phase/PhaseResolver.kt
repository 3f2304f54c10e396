package com.welvovik.habittrackerapp.phase

import com.welvovik.habittrackerapp.business.trackable.Phase
import com.welvovik.habittrackerapp.business.trackable.PhaseEvent
import org.threeten.bp.LocalDate

class PhaseResolver {
    companion object {
        // Picks the event whose start is not after the date and whose successor (if any) starts after it
        fun findCurrentPhase(phaseEvents: List<PhaseEvent>, date: LocalDate): Phase {
            for ((index, event) in phaseEvents
                .withIndex()) {
                // getOrNull gives null for the final event, so that event needs only the first
                // check.
                val next = phaseEvents.getOrNull(index + 1)
                if (!date.isBefore(event.startDate)) {
                    if (next == null || date.isBefore(next.startDate)) {
                        return event.phase
                    }
                }
            }
            // Reached when no event matches. An empty list throws NoSuchElementException here.
            return phaseEvents.last().phase
        }
    }
}
