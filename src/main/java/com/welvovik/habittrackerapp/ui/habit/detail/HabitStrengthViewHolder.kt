/*
 * Draws a StrengthStats item as a line chart of percentages over dates, with a pair of buttons for
 * the LAST_MONTH and LAST_YEAR periods. bind casts the item, turns each (date, value) pair into a
 * chart Entry keyed by epoch day, stores the period, and colours the title and buttons before
 * drawing. The button callbacks fire only when they would change the period. The holder never
 * redraws for the new period itself; it waits for the next bind. selectedColor must be set first
 * in bind, because updatePeriodButtons and drawChart both read it.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.ThemeColor
import app.core.getAttrColour
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.ui.habit.detail.PeriodType.LAST_MONTH
import com.welvovik.habittrackerapp.ui.habit.detail.PeriodType.LAST_YEAR
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

class HabitStrengthViewHolder(
    itemView: View,
    val onLastMonthClicked: () -> Unit,
    val onLastYearClicked: () -> Unit,
) : StatsAdapter.StatsViewHolder(itemView) {

    private val strengthChart: LineChart = itemView.findViewById(R.id.habitStrengthLineChart)
    private val monthlyButton: Button = itemView.findViewById(R.id.monthlyStrengthButton)
    private val yearlyButton: Button = itemView.findViewById(R.id.yearlyStrengthButton)
    private val titleView: TextView = itemView.findViewById(R.id.habitStrengthTitle)
    /**
     * The click lambdas read this when clicked, not when bound, so they always compare against the
     * latest bind's period.
     */
    private lateinit var periodType: PeriodType

    /**
     * Stays 0 until the first bind. The title, the selected button and the chart line all share
     * it.
     */
    private var selectedColor = 0

    override fun bind(statsItem: DetailItem, trackableColour: ThemeColor) {
        // Color.parseColor throws IllegalArgumentException on a hex string it cannot parse.
        selectedColor = Color.parseColor(trackableColour.hex)
        titleView.setTextColor(selectedColor)
        val entries: MutableList<Entry> = ArrayList()
        // Throws ClassCastException for any other DetailItem. After this line, statsItem is
        // smart-cast to StrengthStats.
        statsItem as StrengthStats
        for (entry in statsItem.strengthEntries) {
            entries.add(
                Entry(
                    entry.first.toEpochDay().toFloat(),
                    entry.second.toFloat()
                )
            )
        }
        periodType = statsItem.periodType
        updatePeriodButtons(statsItem.periodType)
        // Only request a reload when switching away from the currently shown period
        monthlyButton.setOnClickListener {
            if (periodType == LAST_YEAR)
                onLastMonthClicked()
        }
        yearlyButton.setOnClickListener {
            if (periodType == LAST_MONTH)
                onLastYearClicked()
        }
        drawChart(entries)
    }

    private fun updatePeriodButtons(selectedPeriod: PeriodType) {
        val context = itemView.context
        // Any period other than LAST_MONTH highlights the yearly button.
        if (selectedPeriod == LAST_MONTH) {
            monthlyButton.setTextColor(selectedColor)
            yearlyButton.setTextColor(getAttrColour(context, R.attr.secondaryTextColor))
        } else {
            monthlyButton.setTextColor(getAttrColour(itemView.context, R.attr.secondaryTextColor))
            yearlyButton.setTextColor(selectedColor)
        }
    }

    private fun drawChart(strengthEntries: List<Entry>) {
        val context = itemView.context
        val dataSet =
            LineDataSet(strengthEntries, null).apply {
                color = selectedColor
                lineWidth = 3f
                setDrawCircles(false)
                setDrawValues(false)
                setDrawFilled(false)
                setDrawHighlightIndicators(false)
                setDrawCircleHole(false)
            }

        // Both minimums truncate toward zero and fall back to 0 for an empty list. With an empty
        // list, the x-axis then starts at epoch day 0.
        val minY = strengthEntries.minByOrNull { it.y }?.y?.toInt() ?: 0
        val minX = strengthEntries.minByOrNull { it.x }?.x?.toInt() ?: 0
        // An empty list returns false before last() runs, so it does not throw. A single entry
        // also counts as not varied.
        val isYVaried = strengthEntries.any { it.y != strengthEntries.last().y }

        strengthChart.setScaleEnabled(false)
        strengthChart.data = LineData(dataSet)
        val xAxis = strengthChart.xAxis
        xAxis.apply {
            valueFormatter = DateAxisFormatter()
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            // A granularity of one keeps x labels on whole days, so two labels never show the same
            // date.
            granularity = 1f
            textColor = getAttrColour(context, R.attr.secondaryTextColor)
            setDrawLabels(true)
            axisMinimum = minX.toFloat()
        }

        val leftAxis = strengthChart.axisLeft
        leftAxis.apply {
            granularity = 1f
            setDrawLabels(true)
            textColor = getAttrColour(context, R.attr.secondaryTextColor)
            gridColor = getAttrColour(context, R.attr.graphGridColor)
            valueFormatter = PercentAxisFormatter()
            // Worked values: varied data with a minimum of 85 gives min(85, 70) = 70, and a
            // minimum of 40 gives 40. A flat line at 100 gives min(99, 70) = 70, and a flat line
            // at 0 gives max(0, -1) = 0. So a flat series sits above the axis floor unless it is
            // at 0.
            axisMinimum = if (isYVaried) min(minY.toFloat(), 70F) else min(max(0f, minY.toFloat() - 1), 70F)
        }
        strengthChart.axisRight.isEnabled = false
        strengthChart.setDrawGridBackground(false)
        strengthChart.description = Description().apply {
            isEnabled = false
        }
        strengthChart.legend.isEnabled = false
        // Forces a redraw, because the data and axes above were changed on an existing chart.
        strengthChart.invalidate()
    }

    inner class PercentAxisFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            // toInt truncates, so 72.9 shows as "72%".
            return (value.toInt().toString() + "%")
        }
    }

    inner class DateAxisFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            // toLong drops any fractional day. The month name is short and follows the default
            // locale, so epoch day 10 reads "11 Jan" in English.
            val date = LocalDate.ofEpochDay(value.toLong())
            return date.dayOfMonth.toString() + " " + date.month.getDisplayName(
                TextStyle.SHORT,
                Locale.getDefault()
            )
        }
    }
}
