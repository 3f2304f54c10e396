package com.welvovik.habittrackerapp.ui.progress

import org.threeten.bp.LocalDate

/**
 * Contains the habit entries associated with a particular habit.
 */
class HabitProgressData(val habitName: String, val entries: List<Pair<LocalDate, Int>>)
