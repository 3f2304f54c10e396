/*
 * Carries currentStreak, longestStreak, totalCompleted and the daysCounts array as one read-only
 * DetailItem.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

class DaysCountStats(
    val currentStreak: Int,
    val longestStreak: Int,
    val totalCompleted: Int,
    val daysCounts: Array<Int>,
) : DetailItem
