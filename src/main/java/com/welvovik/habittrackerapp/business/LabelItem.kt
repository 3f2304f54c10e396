/*
 * Settings row that passes nothing but its title to SettingItem.
 */
package com.welvovik.habittrackerapp.business

class LabelItem(
        title: String
) : SettingItem(title)
