/*
 * Settings row whose subtitle may be null and is forwarded to SettingItem as it is.
 */
package com.welvovik.habittrackerapp.business

class TextItem(
        title: String,
        subtitle: String?
) : SettingItem(title, subtitle)
