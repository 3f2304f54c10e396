/*
 * Holds a habit's id and description, with an optional date that defaults to null.
 */
package com.welvovik.habittrackerapp.ui.edit2

import org.threeten.bp.LocalDate

class HabitUiModel(
        val id: String,
        val description: String,
        val date: LocalDate? = null
)
