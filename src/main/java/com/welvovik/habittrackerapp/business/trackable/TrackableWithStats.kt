/*
 * Pairs a trackable with a FrequencyItem of its recent stats.
 */
package com.welvovik.habittrackerapp.business.trackable

import com.welvovik.habittrackerapp.ui.habit.detail.FrequencyItem

class TrackableWithStats(val trackable: Trackable, val recentStats: FrequencyItem)
