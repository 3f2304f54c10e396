/*
 * Decides whether another habit may be added by comparing the current count with a stored limit
 * that never drops below five.
 */
package com.welvovik.habittrackerapp.domain.progress

import app.core.KeyValueStore
import kotlin.math.max

class HabitLimitChecker(private val preferences: KeyValueStore) {

    // At least five habits are always allowed
    fun canAddHabit(habitCount: Int): Boolean {
        return habitCount < max(
            5,
            preferences.getInt("MAX_NUMBER_OF_HABITS")
        )
    }

}
