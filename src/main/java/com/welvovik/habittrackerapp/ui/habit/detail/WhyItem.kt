package com.welvovik.habittrackerapp.ui.habit.detail

/**
 * Added only when the overview name is not null.
 */
class WhyItem(val why: String) : DetailItem2
