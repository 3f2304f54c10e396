/*
 * A described marker kept on a phase, with an optional date.
 */
package com.welvovik.habittrackerapp.business.trackable

import org.threeten.bp.LocalDate

class Milestone(
    val id: String,
    val description: String,
    val date: LocalDate?
)
