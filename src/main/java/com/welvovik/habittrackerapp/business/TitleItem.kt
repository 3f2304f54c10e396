/*
 * Settings row that gives SettingItem only its title.
 */
package com.welvovik.habittrackerapp.business

class TitleItem(
        title: String
) : SettingItem(title)
