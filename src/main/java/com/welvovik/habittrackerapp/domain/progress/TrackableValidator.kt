/*
 * Checks an edit form state and returns the first problem in a fixed order: no phases, then a
 * blank name, then repeated reminders within a phase, then too short a span. If none of these
 * applies, the result is VALID.
 */
package com.welvovik.habittrackerapp.domain.progress

import com.welvovik.habittrackerapp.ui.edit2.EditTrackableUiModel

class TrackableValidator() {
    enum class ValidationResult {
        VALID,
        MISSING_PHASES,
        MISSING_NAME,
        DUPLICATE_REMINDERS,
        DURATION_TOO_SHORT
    }

    fun validate(state: EditTrackableUiModel): ValidationResult {
        if (state.displayedPhases.isEmpty()) return ValidationResult.MISSING_PHASES
        if (state.name.isBlank()) return ValidationResult.MISSING_NAME

        for (phase in state.displayedPhases) {
            // Two reminders count as repeats only when their time, active days and type all match;
            // reminders in different phases are never compared with each other.
            val uniqueReminders = phase.displayedReminders.distinctBy { listOf(it.time, it.activeDays, it.type) }
            if (uniqueReminders.size != phase.displayedReminders.size) return ValidationResult.DUPLICATE_REMINDERS
        }

        // A null end date skips the span check. Epoch days 100 to 106 give 6 and fail, while 100
        // to 107 give 7 and pass.
        val endDate = state.endDate
        // the end date has to lie at least seven days after the start date
        if (endDate != null && endDate.toEpochDay() - state.startDate.toEpochDay() < 7) return ValidationResult.DURATION_TOO_SHORT
        return ValidationResult.VALID
    }
}
