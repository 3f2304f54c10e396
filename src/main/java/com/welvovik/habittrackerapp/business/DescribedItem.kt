/*
 * Settings row that hands its title and subTitle unchanged to SettingItem.
 */
package com.welvovik.habittrackerapp.business

class DescribedItem(
        title: String,
        subTitle: String
) : SettingItem(title, subTitle)
