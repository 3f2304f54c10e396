/*
 * Settings row that passes checked to SettingItem by name alongside the title.
 */
package com.welvovik.habittrackerapp.business

class ToggleItem(
        title: String,
        checked: Boolean
) : SettingItem(title, checked = checked)
