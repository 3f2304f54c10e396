/*
 * Marker interface with no members; TrackableSummary implements it.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

interface DetailItem
