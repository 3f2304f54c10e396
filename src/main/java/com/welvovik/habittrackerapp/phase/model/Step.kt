/*
 * A step with text and an optional date, compared by identity.
 */
package com.welvovik.habittrackerapp.phase.model

import org.threeten.bp.LocalDate

class Step(
    val id: String,
    val description: String,
    val date: LocalDate?,
)
