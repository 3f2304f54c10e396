/*
 * Settings row that passes its title to SettingItem and keeps appVersion as its own read-only
 * property.
 */
package com.welvovik.habittrackerapp.business

class VersionItem(
        title: String,
        val appVersion: String
) : SettingItem(title)
