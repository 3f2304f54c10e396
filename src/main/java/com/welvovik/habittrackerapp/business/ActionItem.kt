/*
 * Settings row whose title and subtitle go straight to the SettingItem constructor.
 */
package com.welvovik.habittrackerapp.business

class ActionItem(
        title: String,
        sub: String
) : SettingItem(title, sub)
