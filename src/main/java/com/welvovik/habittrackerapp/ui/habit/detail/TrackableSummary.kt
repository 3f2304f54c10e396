package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.business.trackable.TrackableDto

/**
 * Detail item pairing a trackable with its doneCount and total. No range is checked here.
 */
class TrackableSummary(val trackable: TrackableDto, val doneCount: Int, val total: Int) :
    DetailItem
