package com.welvovik.habittrackerapp.business

/**
 * A row of the settings list. SettingsAdapter shows the title, the subtitle when there is one, and
 * for switch rows the checked state.
 */
open class SettingItem(
        val title: String,
        var subtitle: String? = null,
        val checked: Boolean = false
)
