package com.welvovik.habittrackerapp.business

/**
 * Passes title and sub straight to SettingItem and adds nothing else.
 */
class TitleSubtitleItem(title: String, sub: String) : SettingItem(title, sub)
