package com.welvovik.habittrackerapp.ui.habit.detail

/**
 * Added only when the overview has a why.
 */
class WhyItem(val why: String) : OverviewItem
