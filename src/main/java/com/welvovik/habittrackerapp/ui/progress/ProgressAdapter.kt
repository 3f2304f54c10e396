/*
 * Shows a vertical list of progress cards built from a list of ProgressItem objects.
 * getItemViewType maps each item's concrete class to a view type, and onCreateViewHolder maps that
 * view type to a holder with its own layout. onBindViewHolder passes each item to its holder's
 * bind, which casts it back to the class it expects. Because of that cast, both when blocks and
 * the casts must stay in step. setItems replaces the whole list and redraws every row. The
 * top-habits card calls the constructor's function when its view-all button is tapped.
 */
package com.welvovik.habittrackerapp.ui.progress

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.welvovik.habittrackerapp.R

class ProgressAdapter(
    private val onViewAllClicked: () -> Unit
) : RecyclerView.Adapter<ProgressAdapter.ProgressViewHolder>() {

    /**
     * The adapter's own copy of the rows. The list passed to setItems is copied into it, so later
     * changes to the caller's list do not reach the adapter until setItems is called again.
     */
    private val items = mutableListOf<ProgressItem>()

    /**
     * Clears the list and refills it, then asks for a full rebind because no per-row change events
     * are computed. An empty list leaves the RecyclerView with no rows.
     */
    fun setItems(items: List<ProgressItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ProgressViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * The view-type numbers here must match the values returned by getItemViewType. Any other
     * number falls through to the lifetime-stats layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProgressViewHolder {
        return when (viewType) {
            1 -> TopHabitsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_progress_top_habits, parent, false),
                onViewAllClicked
            )
            2 -> DayFrequencyViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_progress_day_frequency, parent, false)
            )
            3 -> HabitComparisonViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_progress_habit_comparison, parent, false)
            )
            else -> LifetimeStatsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_stats_lifetime, parent, false)
            )
        }
    }

    /**
     * Chosen by runtime class, so an item must be one of the checked classes to get its own card.
     * Any other ProgressItem gets type 1, and its holder's bind then casts it to
     * TrackableStatsItem.
     */
    override fun getItemViewType(position: Int): Int {
        // 1: top habits, 2: day frequency, 3: habit comparison
        return when (items[position]) {
            is TrackableStatsItem -> 1
            is DayCountItem -> 2
            is HabitStrengthItem -> 3
            else -> 1
        }
    }

    /**
     * Base for every card holder. The adapter depends only on bind, and each subclass casts the
     * item to its own type.
     */
    abstract class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(progressItem: ProgressItem)
    }

    /**
     * Looks up every view once when the holder is created, so bind only sets text and visibility
     * on rows that may be recycled.
     */
    class TopHabitsViewHolder(
        itemView: View,
        val onViewAllClicked: () -> Unit
    ) : ProgressViewHolder(itemView) {

        private val firstHabitName: TextView = itemView.findViewById(R.id.firstHabit)
        private val firstHabitGroup: Group = itemView.findViewById(R.id.firstTopHabit)
        private val secondHabitGroup: Group = itemView.findViewById(R.id.secondTopHabit)
        private val thirdHabitGroup: Group = itemView.findViewById(R.id.thirdTopHabit)
        private val secondHabitTextView: TextView = itemView.findViewById(R.id.secondHabit)
        private val thirdHabitTextView: TextView = itemView.findViewById(R.id.thirdHabit)
        private val firstHabitDoneRateValue: TextView = itemView.findViewById(R.id.firstHabitDoneRateValue)
        private val firstHabitDoneNumValue: TextView = itemView.findViewById(R.id.firstHabitDoneNumValue)
        private val secondHabitDoneRateValue: TextView = itemView.findViewById(R.id.secondHabitDoneRateValue)
        private val secondHabitDoneNumValue: TextView = itemView.findViewById(R.id.secondHabitDoneNumValue)
        private val thirdHabitDoneNumValue: TextView = itemView.findViewById(R.id.thirdHabitDoneNumValue)
        private val thirdHabitDoneRateValue: TextView = itemView.findViewById(R.id.thirdHabitDoneRateValue)
        private val viewAllDivider: View = itemView.findViewById(R.id.viewAllDivider)
        private val viewAllButton: Button = itemView.findViewById(R.id.viewAllButton)

        /**
         * Fills up to three habit rows from the start of trackableStats. Each row shows the
         * trackable's name, recentStats.targetCount followed by a percent sign, and
         * recentStats.completedCount.
         */
        override fun bind(progressItem: ProgressItem) {
            val trackableStatsItem = progressItem as TrackableStatsItem
            val dataList = trackableStatsItem.trackableStats

            // Hides rows two and three first, so a recycled holder does not keep rows from an
            // earlier, longer list. Each row is shown again only if the list is long enough to
            // fill it.
            secondHabitGroup.visibility = View.GONE
            thirdHabitGroup.visibility = View.GONE

            // With no habits, the first row's name field is reused to show "No habits" and its
            // rate is hidden. The view-all controls are not touched on this path.
            if (dataList.isEmpty()) {
                firstHabitName.text = "No habits"
                firstHabitDoneRateValue.visibility = View.GONE
            } else {
                firstHabitGroup.visibility = View.VISIBLE
                firstHabitDoneRateValue.visibility = View.VISIBLE
                firstHabitName.text = dataList[0].trackable.name
                firstHabitDoneRateValue.text = "${dataList[0].recentStats.targetCount}%"
                firstHabitDoneNumValue.text = dataList[0].recentStats.completedCount.toString()
                // For example, a list of two fills rows one and two, and row three stays hidden.
                if (dataList.size > 1) {
                    secondHabitGroup.visibility = View.VISIBLE
                    secondHabitTextView.text = dataList[1].trackable.name
                    secondHabitDoneRateValue.text = "${dataList[1].recentStats.targetCount}%"
                    secondHabitDoneNumValue.text = dataList[1].recentStats.completedCount.toString()
                }
                if (dataList.size > 2) {
                    thirdHabitGroup.visibility = View.VISIBLE
                    thirdHabitTextView.text = dataList[2].trackable.name
                    thirdHabitDoneRateValue.text = "${dataList[2].recentStats.targetCount}%"
                    thirdHabitDoneNumValue.text = dataList[2].recentStats.completedCount.toString()
                }
                // Compares the total count, not the list size, because the list holds at most the
                // rows shown. For example, trackableCount 5 with three rows listed shows the
                // button, while a count of 3 hides it.
                if (trackableStatsItem.trackableCount > 3) {
                    viewAllDivider.visibility = View.VISIBLE
                    viewAllButton.visibility = View.VISIBLE
                    viewAllButton.setOnClickListener { onViewAllClicked() }
                } else {
                    viewAllDivider.visibility = View.GONE
                    viewAllButton.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Draws one bar per weekday inside dayFrequencyContainer. It reads children in groups of
     * three: child i*3 is the count label and child i*3+1 is the bar whose height is set.
     */
    class DayFrequencyViewHolder(itemView: View) : ProgressViewHolder(itemView) {

        private val dayFrequencyContainer: ViewGroup = itemView.findViewById(R.id.dayFrequencyContainer)

        override fun bind(progressItem: ProgressItem) {
            // dayCounts must hold at least seven entries, since indices 0 to 6 are read.
            val dayCounts: Array<Int> = (progressItem as DayCountItem).dayCounts.map { it ?: 0 }.toTypedArray()
            // The tallest bar's pixel height. The largest day count is scaled to exactly this
            // value.
            val maxBarHeight = itemView.context.resources.getDimensionPixelSize(R.dimen.max_bar_height)
            // A null count has already become 0, so the maximum is never below 0.
            val maxBarCount = dayCounts.max() ?: 0

            for (i in 0..6) {
                val count = dayCounts[i]
                var barHeight =
                    itemView.resources.getDimensionPixelSize(R.dimen.min_bar_height)
                (dayFrequencyContainer.getChildAt(i * 3) as TextView).text =
                    dayCounts[i].toString()

                // A day with 0 keeps the minimum height. Because count > 0 here, maxBarCount is at
                // least count, so the division never uses zero. For example, count 5, maximum 10
                // and maxBarHeight 200 px give 100 px.
                if (count > 0) {
                    barHeight =
                        ((count.toDouble() / maxBarCount.toDouble()) * maxBarHeight).toInt()
                }
                dayFrequencyContainer.getChildAt(i * 3 + 1).layoutParams.height = barHeight
            }

            // Changing layoutParams.height alone does not re-measure the bars, so a layout pass is
            // requested once after all seven are set.
            dayFrequencyContainer.requestLayout()
        }
    }

    /**
     * Bound with no data. The layout is shown as inflated.
     */
    class LifetimeStatsViewHolder(itemView: View) : ProgressViewHolder(itemView) {

        override fun bind(progressItem: ProgressItem) {}
    }
}
