package com.welvovik.habittrackerapp.ui.progress

/**
 * For each habit, a [HabitProgressData] is recorded which contains a list of the
 * entries for the habit.
 * The [showUpgradePrompt] flag indicates whether or not the UI should present an upgrade to
 * premium prompt.
 */
class HabitComparisonItem(val habitDataList: List<HabitProgressData>, val showUpgradePrompt: Boolean) : ProgressItem
