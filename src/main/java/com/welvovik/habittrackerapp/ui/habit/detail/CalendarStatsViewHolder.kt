/*
 * Renders a trackable's month calendar and two counts inside a stats list row. bind casts its item
 * to TrackableSummary, stores the theme colour in the shared colour field, registers three
 * decorators, caps the calendar at the end of the current month and writes the counts. The
 * trackable decorator reads the colour field and its own trackable, so bind must set both before
 * invalidateDecorators redraws the days. Every day is also disabled, so the calendar only displays
 * progress and cannot be selected.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import android.graphics.Color
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import app.core.ThemeColor
import androidx.core.content.ContextCompat
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.threeten.bp.LocalDate

class CalendarStatsViewHolder(itemView: View)
    : StatsAdapter.StatsViewHolder(itemView) {

    private val calendarView: MaterialCalendarView = itemView.findViewById(R.id.calendar)
    private val currentStreakView: TextView = itemView.findViewById(R.id.currentStreakValue)
    private val bestStreakView: TextView = itemView.findViewById(R.id.bestStreakValue)
    private val allDaysDecorator = AllDaysDecorator()
    /**
     * Highlights the days the trackable is done on; trackable is lateinit, so shouldDecorate
     * throws if the calendar queries it before bind assigns it.
     */
    private val trackableDecorator = object : DayViewDecorator {

        lateinit var trackable: Trackable

        override fun decorate(view: DayViewFacade) {
            view.addSpan(ForegroundColorSpan(colour))
            applySelectionStyle(view, R.drawable.ic_calendar_selected_single)
        }

        override fun shouldDecorate(day: CalendarDay): Boolean {
            // CalendarDay months are zero-based
            val date = LocalDate.of(day.year, day.month + 1, day.day)
            return trackable.isDoneOn(date)
        }
    }
    private val todayDecorator = TodayDecorator()
    /**
     * Parsed ARGB int of the theme colour, read later by the decorators and applySelectionStyle,
     * so it has to be set in bind before the redraw.
     */
    private var colour = 0

    override fun bind(statsItem: DetailItem, trackableColour: ThemeColor) {
        // Throws ClassCastException if the adapter hands this holder any other kind of DetailItem.
        statsItem as TrackableSummary
        colour = Color.parseColor(trackableColour.hex)
        calendarView.setHeaderTextAppearance(R.style.CalendarWidgetHeader)
        calendarView.setDateTextAppearance(R.style.CalendarWidgetDate)
        calendarView.setWeekDayTextAppearance(R.style.CalendarWidgetDate)
        calendarView.addDecorator(todayDecorator)

        with(trackableDecorator) {
            trackable = statsItem.trackable
            calendarView.addDecorator(this)
        }

        calendarView.addDecorator(allDaysDecorator)

        val today = LocalDate.now()
        // Caps navigation at the last day of the current month using zero-based months: a
        // monthValue of 4 in a 30-day month gives CalendarDay.from(year, 3, 30).
        calendarView.state().edit()
                .setMaximumDate(CalendarDay.from(today.year, today.monthValue - 1, today.lengthOfMonth()))
                .commit()

        with(calendarView) {
            setTitleAnimationOrientation(1)
            // Makes every decorator run shouldDecorate again, so the new trackable and colour take
            // effect.
            invalidateDecorators()
        }


        // Set stats
        currentStreakView.text = statsItem.doneCount.toString()
        bestStreakView.text = statsItem.total.toString()
    }

    /**
     * Gives a day white text over the given drawable tinted with colour; if the drawable cannot be
     * loaded, only the text colour changes.
     */
    fun applySelectionStyle(view: DayViewFacade, drawableRes: Int) {
        val whiteColour = ContextCompat.getColor(itemView.context, R.color.white)
        view.addSpan(ForegroundColorSpan(whiteColour))
        ContextCompat.getDrawable(itemView.context, drawableRes)?.let {
            it.setTint(colour)
            view.setBackgroundDrawable(it)
        }
    }


    class TodayDecorator : DayViewDecorator {

        override fun decorate(view: DayViewFacade) {
            view.addSpan(StyleSpan(Typeface.BOLD))
        }

        /**
         * Reads today's date on every call and compares it with the day, converting the zero-based
         * CalendarDay month to LocalDate's one-based month.
         */
        override fun shouldDecorate(day: CalendarDay): Boolean {
            val today = LocalDate.now()
            return day.year == today.year &&
                day.month + 1 == today.monthValue &&
                day.day == today.dayOfMonth
        }
    }

    /**
     * Matches every day and disables it, so no date in the calendar can be selected.
     */
    class AllDaysDecorator : DayViewDecorator {

        override fun decorate(view: DayViewFacade) {
            view.setDaysDisabled(true)
        }

        override fun shouldDecorate(day: CalendarDay): Boolean {
           return true
        }
    }
}
