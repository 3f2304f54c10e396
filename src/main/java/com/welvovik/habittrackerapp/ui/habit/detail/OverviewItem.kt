/*
 * Marker type for overview list rows; it declares no members.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

interface OverviewItem
