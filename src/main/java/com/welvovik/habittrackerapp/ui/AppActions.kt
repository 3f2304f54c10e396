/*
 * Helpers that act outside the current screen: one tells each placed tracker widget to reload its
 * list data, the other opens the app's store listing, trying the market scheme first and falling
 * back to a web address.
 */
package com.welvovik.habittrackerapp.ui

import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.widget.TrackerAppWidgetProvider

class AppActions {
    companion object {

        fun refreshWidgets(context: Context) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val componentName = ComponentName(
                context.packageName,
                TrackerAppWidgetProvider::class.java.name,
            )
            // Ids of every placed instance of this provider; with none placed the array is empty
            // and no widget is refreshed.
            val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)

            appWidgetManager.notifyAppWidgetViewDataChanged(
                appWidgetIds,
                R.id.widgetListView,
            )
        }

        fun openPlayStore(context: Context) {
            val marketUri = Uri.parse("market://details?id=com.welvovik.habittrackerapp")
            val marketIntent = Intent(Intent.ACTION_VIEW, marketUri).apply {
                // No-history keeps the store screen off the back stack once the user leaves it.
                addFlags(
                    Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT,
                )
            }

            try {
                // Throws ActivityNotFoundException when no installed app handles the market
                // scheme, which sends control to the web fallback.
                context.startActivity(marketIntent)
            } catch (e: ActivityNotFoundException) {
                val webUri = Uri.parse("http://play.google.com/store/apps/details?id=com.welvovik.habittrackerapp")
                context.startActivity(Intent(Intent.ACTION_VIEW, webUri))
            }
        }
    }
}
