/*
 * Settings row that forwards its title and sub text positionally to SettingItem.
 */
package com.welvovik.habittrackerapp.business

class InfoItem(
        title: String,
        sub: String
) : SettingItem(title, sub)
