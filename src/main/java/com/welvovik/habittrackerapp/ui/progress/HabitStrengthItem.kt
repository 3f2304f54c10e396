/*
 * A progress list item that wraps a HabitComparisonItem; HabitComparisonViewHolder.bind unwraps it
 * through habitStrengths.
 */
package com.welvovik.habittrackerapp.ui.progress

class HabitStrengthItem(val habitStrengths: HabitComparisonItem) : ProgressItem
