/*
 * Settings row built from a title alone, the only argument it passes to SettingItem.
 */
package com.welvovik.habittrackerapp.business

class HeadingItem(
        title: String
) : SettingItem(title)
