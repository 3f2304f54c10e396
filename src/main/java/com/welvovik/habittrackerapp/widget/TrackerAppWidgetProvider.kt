package com.welvovik.habittrackerapp.widget

import android.appwidget.AppWidgetProvider

/**
 * The home-screen widget with today's habits.
 */
class TrackerAppWidgetProvider : AppWidgetProvider()
