/*
 * Marks the date a phase began within a trackable's phase history. Equality and hash combine the
 * phase's own equals and hashCode with the start date, so each phase-and-date pair counts once in
 * hashed sets.
 */
package com.welvovik.habittrackerapp.business.trackable

import org.threeten.bp.LocalDate

class PhaseEvent(val phase: Phase, val startDate: LocalDate) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhaseEvent) return false
        return phase == other.phase && startDate == other.startDate
    }

    override fun hashCode(): Int {
        var result = phase.hashCode()
        result = 31 * result + startDate.hashCode()
        return result
    }

    override fun toString(): String {
        return "PhaseEventDto(phase=$phase, startDate=$startDate)"
    }
}
