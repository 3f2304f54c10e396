/*
 * List item for the top-habits card, holding only the habits shown plus the total habit count that
 * decides the view-all button.
 */
package com.welvovik.habittrackerapp.ui.progress

import com.welvovik.habittrackerapp.business.trackable.TrackableWithStats

class TrackableStatsItem(val trackableStats: List<TrackableWithStats>, val trackableCount: Int) :
    ProgressItem
