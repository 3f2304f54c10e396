package com.welvovik.habittrackerapp.business

/**
 * Passes title and sub straight to SettingItem. The start-of-week row keeps its day in the
 * subtitle.
 */
class TitleSubtitleItem(title: String, sub: String) : SettingItem(title, sub) {
    fun setDayOfWeek(dayOfWeek: String) {
        subtitle = dayOfWeek
    }
}
