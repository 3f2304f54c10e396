/*
 * Overview row carrying a trackable's step models for the list.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel

class StepsItem(val steps: List<HabitUiModel>) : OverviewItem
