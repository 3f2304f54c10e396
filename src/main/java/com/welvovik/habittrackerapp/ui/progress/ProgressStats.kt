/*
 * Groups everything the progress screen shows from one load, as built by the use case and split
 * into cards by the fragment.
 */
package com.welvovik.habittrackerapp.ui.progress

import com.welvovik.habittrackerapp.business.trackable.TrackableWithStats

class ProgressStats constructor(
    val topHabits: List<TrackableWithStats>,
    val daysDone: Array<Int>,
    val habitStrengths: HabitComparisonItem,
    val isPurchased: Boolean,
    val trackableCount: Int
)
