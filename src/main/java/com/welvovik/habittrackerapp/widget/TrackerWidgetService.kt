/*
 * Feeds the widget's list. The service gives each host request a TodayHabitsFactory, which reloads
 * today's habits on each data change and builds one row per habit. Each row holds the name, any
 * weekly or monthly count and a done mark. habits, today and textColour are replaced together in
 * onDataSetChanged and only read afterwards, so every row of one load uses the same date and
 * colour.
 */
package com.welvovik.habittrackerapp.widget

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.core.content.ContextCompat
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.FrequencyType
import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import com.welvovik.habittrackerapp.domain.progress.TrackableListUseCase
import com.welvovik.habittrackerapp.ui.HabitStats
import org.threeten.bp.LocalDate

/**
 * Serves the rows of the widget's list: today's habits as the Habits tab lists them.
 */
class TrackerWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = TodayHabitsFactory(applicationContext)
}

/**
 * The host calls onDataSetChanged after onCreate and after each notifyAppWidgetViewDataChanged,
 * off the main thread, so the habits are loaded there.
 */
class TodayHabitsFactory(private val context: Context) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Needs the application context, which onGetViewFactory passes; any other Context fails this
     * cast.
     */
    private val appComponent = (context as MainApplication).appComponent
    private val trackableListUseCase = TrackableListUseCase(appComponent.database, appComponent.preferenceStore)
    private var habits: List<TargetedHabit> = emptyList()
    private var today = LocalDate.now()
    private var textColour = 0

    override fun onCreate() {}

    override fun onDataSetChanged() {
        // Read again on every reload, so a list kept past midnight shows the new day once the
        // widget refreshes.
        today = LocalDate.now()
        // Dark mode changes only through the widget's refresh, which reloads the list.
        textColour = ContextCompat.getColor(context,
                if (TrackerAppWidgetProvider.isDarkMode(context)) R.color.white else R.color.textColorGreyDark)
        // Blocks until the use case's Single emits, then replaces the old list as a whole.
        habits = trackableListUseCase.getTrackablesForDate(today, today).blockingGet()
    }

    override fun onDestroy() {}

    override fun getCount() = habits.size

    override fun getViewAt(position: Int): RemoteViews {
        val habit = habits[position]
        return RemoteViews(context.packageName, R.layout.item_widget_habit).apply {
            setTextViewText(R.id.widgetHabitName, habit.name)
            setTextColor(R.id.widgetHabitName, textColour)
            setTextViewText(R.id.widgetHabitAmount, amountText(habit))
            setTextColor(R.id.widgetHabitAmount, textColour)
            // INVISIBLE keeps the mark's space, so rows line up whether or not a habit is done.
            setViewVisibility(R.id.widgetHabitDone, if (habit.isDoneOn(today)) View.VISIBLE else View.INVISIBLE)
        }
    }

    // Habits with an amount per week or month show their count in that period, as the day list does.
    private fun amountText(habit: TargetedHabit): String {
        val frequency = (habit.getCurrentPhase() as DefaultStreakCalculator).frequency
        // Every other frequency type returns early with empty text.
        val period = when (frequency.frequencyType) {
            FrequencyType.AMOUNT_PER_WEEK -> R.string.amount_per_week_period_desc
            FrequencyType.AMOUNT_PER_MONTH -> R.string.amount_per_month_period_desc
            else -> return ""
        }
        val count = HabitStats.countDoneInPeriod(habit, today, HabitStats.getStartOfWeek(appComponent.preferenceStore))
        // Example: 3 done this week against a frequency number of 5 gives "3/5 " followed by the
        // week period string.
        return "$count/${frequency.frequencyNumber} ${context.getString(period)}"
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount() = 1

    /**
     * Ids are positions and are declared unstable, so the host does not match rows across reloads.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun hasStableIds() = false
}
