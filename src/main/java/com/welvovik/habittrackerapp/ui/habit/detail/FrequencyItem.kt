/*
 * Holds target and completed counts for a frequency type, with an optional custom interval.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.business.trackable.FrequencyType

class FrequencyItem(
    val targetCount: Int,
    val completedCount: Int,
    val frequencyType: FrequencyType,
    val customInterval: Int? = null
) : DetailItem
