/*
 * Draws the widget's frame and keeps it current. onUpdate binds the list to TrackerWidgetService
 * and paints the background for the current theme. onReceive handles the app's own refresh and
 * dark-mode broadcasts. Every refresh broadcast schedules the next one, and removing the last
 * widget cancels the schedule.
 */
package com.welvovik.habittrackerapp.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import com.welvovik.habittrackerapp.AlarmScheduler
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.ui.AppActions

/**
 * The home-screen widget with today's habits. Its list comes from TrackerWidgetService; each
 * update also sets the refresh for the next midnight, when the day's list changes.
 */
class TrackerAppWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val views = RemoteViews(context.packageName, R.layout.widget_tracker)
        views.setRemoteAdapter(R.id.widgetListView, Intent(context, TrackerWidgetService::class.java))
        // RemoteViews calls view methods by name, so the background is set by naming
        // setBackgroundColor with a colour int.
        views.setInt(R.id.widgetListView, "setBackgroundColor", ContextCompat.getColor(context,
                if (isDarkMode(context)) R.color.colorDarkGrey else R.color.white))
        // One RemoteViews goes to every id in appWidgetIds, so all placed widgets look the same.
        appWidgetManager.updateAppWidget(appWidgetIds, views)
        AlarmScheduler.scheduleWidgetRefresh(context)
    }

    override fun onDisabled(context: Context) {
        // Runs when the last widget instance is removed, so no refresh alarm is left behind.
        AlarmScheduler.cancelWidgetRefresh(context)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // super runs first, so the standard widget broadcasts still reach onUpdate and onDisabled.
        super.onReceive(context, intent)
        when (intent.action) {
            "com.welvovik.habittrackerapp.widget.REFRESH_DATA_ACTION" -> {
                AppActions.refreshWidgets(context)
                AlarmScheduler.scheduleWidgetRefresh(context)
            }
            // The background is redrawn here, the rows when the list reloads.
            "com.welvovik.habittrackerapp.widget.DARK_MODE_REFRESH_VIEW_ACTION" -> {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                // Asks for every id of this provider class, so all placed widgets are redrawn.
                onUpdate(context, appWidgetManager,
                        appWidgetManager.getAppWidgetIds(ComponentName(context, javaClass)))
                AppActions.refreshWidgets(context)
            }
        }
    }

    companion object {
        fun isDarkMode(context: Context) = (context.applicationContext as MainApplication).appComponent
                .preferenceStore.getBoolean("is_dark_mode")
    }
}
