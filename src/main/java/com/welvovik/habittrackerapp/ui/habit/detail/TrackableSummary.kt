/*
 * Pairs a trackable with done and total counts as a DetailItem.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.business.trackable.Trackable

class TrackableSummary(val trackable: Trackable, val doneCount: Int, val total: Int) :
    DetailItem
