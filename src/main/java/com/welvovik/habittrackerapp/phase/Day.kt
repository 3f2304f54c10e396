/*
 * Pairs a day label with its date; equality compares both fields.
 */
package com.welvovik.habittrackerapp.phase

import org.threeten.bp.LocalDate

data class Day(val day: String, val date: LocalDate)
