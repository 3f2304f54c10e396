/*
 * Settings row that forwards its title and sub text to SettingItem in that order.
 */
package com.welvovik.habittrackerapp.business

class SubtitledItem(
        title: String,
        sub: String
) : SettingItem(title, sub)
