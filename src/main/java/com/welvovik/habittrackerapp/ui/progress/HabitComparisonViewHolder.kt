/*
 * Renders a habit-strength comparison as a line chart and can overlay a premium upgrade prompt.
 * bind casts the item to a HabitStrengthItem and shows or hides the upgrade tint and button. It
 * then turns each habit's (date, strength) pairs into one coloured LineDataSet, with the x value
 * as the epoch day and the y value as the strength, while tracking the lowest strength across all
 * habits. drawChart then styles the chart and uses that lowest strength to set where the left axis
 * starts. The two inner formatters turn the x values back into "day month" labels and the y values
 * into whole percentages.
 */
package com.welvovik.habittrackerapp.ui.progress

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import app.core.getAttrColour
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.habittrackerapp.R
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import java.util.ArrayList
import java.util.Locale
import kotlin.math.min

class HabitComparisonViewHolder(itemView: View) : ProgressAdapter.ProgressViewHolder(itemView) {

    private val habitComparisonGraph = itemView.findViewById<LineChart>(R.id.habitComparisonGraph)
    private val upgradeTint = itemView.findViewById<View>(R.id.habitComparisonUpgradeTint)
    private val upgradeButton = itemView.findViewById<Button>(R.id.habitComparisonUpgradeButton)
    /**
     * bind picks a colour by each habit's index, so the size of this list limits how many habits
     * one chart can show.
     */
    private val lineColours = arrayListOf(R.color.colorPrimaryDark, R.color.red, R.color.fabColor)

    /**
     * Applies the data sets and all axis, legend and description styling, then redraws the chart.
     */
    private fun drawChart(dataSets: List<ILineDataSet>, maxYValue: Int) {
        val xLabelColour = getAttrColour(itemView.context, R.attr.secondaryTextColor)
        with(habitComparisonGraph) {
            setScaleEnabled(false)
            data = LineData(dataSets)
            // X values are epoch days, so this formatter turns them back into readable dates.
            xAxis.valueFormatter = DateValueFormatter()
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            // A granularity of 1 keeps the x labels at least one whole day apart.
            xAxis.setGranularity(1f)
            xAxis.setDrawLabels(true)
            xAxis.textColor = xLabelColour
            axisLeft.textColor = xLabelColour
            axisLeft.setGranularity(1f)
            axisLeft.setDrawLabels(true)
            axisLeft.valueFormatter = PercentValueFormatter()
            axisLeft.setGridColor(getAttrColour(context, R.attr.graphGridColor))
            // The axis starts at the lowest strength but never above 70. For example, a lowest
            // strength of 45 gives 45 and 85 gives 70; with no entries, Int.MAX_VALUE also gives
            // 70.
            axisLeft.setAxisMinimum(min(maxYValue.toFloat(), 70f))
            axisRight.isEnabled = false
            setDrawGridBackground(false)
            legend.setXEntrySpace(itemView.context.resources.getDimensionPixelSize(R.dimen.spacing05x).toFloat())
            legend.textColor = xLabelColour
            setExtraBottomOffset(13f)
            // Turns off the chart's default description text.
            description = Description().apply { isEnabled = false }
            invalidate()
        }
    }

    /**
     * Expects a HabitStrengthItem; any other ProgressItem makes the cast throw.
     */
    override fun bind(progressItem: ProgressItem) {
        val comparisonItem = (progressItem as HabitStrengthItem).habitStrengths
        val lineDataSets = ArrayList<ILineDataSet>()
        // Starts at Int.MAX_VALUE so the first strength replaces it; it stays there if no habit
        // has entries.
        var minYValue = Int.MAX_VALUE

        // Both branches set the tint and the button, so their visibility depends only on the
        // current item.
        if (comparisonItem.showUpgradePrompt) {
            upgradeTint.visibility = View.VISIBLE
            upgradeButton.visibility = View.VISIBLE
            upgradeButton.setOnClickListener {
                val context = itemView.context
                val premiumIntent = Intent(context, PremiumOfferActivity::class.java)
                // The extra tags the premium offer as started from the habit comparison.
                premiumIntent.putExtra("EXTRA_PREMIUM_OFFER_TRIGGER", "habit_comparison")
                context.startActivity(premiumIntent)
            }
        } else {
            upgradeTint.visibility = View.GONE
            upgradeButton.visibility = View.GONE
        }

        comparisonItem.habitDataList.forEachIndexed { index, habitData ->
            val dataEntries = ArrayList<Entry>()

            habitData.entries.forEach {
                val strength = it.second
                // The date becomes its epoch day as a float, so 1970-01-11 becomes 10f; the
                // strength is the y value.
                dataEntries.add(Entry(it.first.toEpochDay().toFloat(), strength.toFloat()))
                if (strength < minYValue) minYValue = strength
            }

            // The habit name becomes this line's legend label.
            val lineDataSet = LineDataSet(dataEntries, habitData.habitName)
            lineDataSet.setColor(ContextCompat.getColor(itemView.context, lineColours[index]))
            lineDataSet.setLineWidth(3f)
            lineDataSet.setDrawCircles(false)
            lineDataSet.setDrawValues(false)
            lineDataSet.setDrawFilled(false)
            lineDataSet.setDrawHighlightIndicators(false)
            lineDataSet.setDrawCircleHole(false)
            lineDataSets.add(lineDataSet)
        }

        drawChart(lineDataSets, minYValue)
    }

    /**
     * Truncates the axis value to a whole number and appends "%", so 72.9 becomes "72%".
     */
    inner class PercentValueFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            return value.toInt().toString() + "%"
        }
    }

    /**
     * Converts an epoch-day axis value to "day month" in the default locale; value.toLong
     * truncates it, so 10.6 gives 1970-01-11, shown as "11 Jan" in English.
     */
    inner class DateValueFormatter : IAxisValueFormatter {
        override fun getFormattedValue(value: Float, axis: AxisBase): String {
            val date = LocalDate.ofEpochDay(value.toLong())
            return date.dayOfMonth.toString() + " " + date.month.getDisplayName(TextStyle.SHORT, Locale.getDefault())
        }
    }
}
