/*
 * Settings row whose checked state is passed by name, skipping any parameters between title and
 * checked.
 */
package com.welvovik.habittrackerapp.business

class SwitchItem(
        title: String,
        checked: Boolean
) : SettingItem(title, checked = checked)
