/*
 * Feeds a habit's detail screen with a list of stat cards, choosing a layout and view holder for
 * each card by the runtime class of its DetailItem. The adapter owns the item list and the theme
 * colour, and passes both to each holder's bind. Each holder casts its item to the class its view
 * type was chosen for, so getItemViewType and onCreateViewHolder must keep the same number
 * mapping. The lifetime card draws a seven-bar chart each time dayGraphEvent emits, using the card
 * it was last bound to.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.ThemeColor
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.trackable.FrequencyType
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * dayGraphEvent is handed to every lifetime holder, which subscribes to it once when created. The
 * two click callbacks go only to the strength holder.
 */
class StatsAdapter(
        private val dayGraphEvent: Observable<Int>,
        private val onHabitStrengthLastMonthClicked: () -> Unit,
        private val onHabitStrengthLastYearClicked: () -> Unit
) : RecyclerView.Adapter<StatsAdapter.StatsViewHolder>() {
    /**
     * setItems clears this list and refills it, so later changes to the caller's list do not reach
     * the adapter.
     */
    private val items = mutableListOf<DetailItem>()
    /**
     * Cards are bound with green until setTrackableColour is called.
     */
    private var trackableColour: ThemeColor = ThemeColor.GREEN

    fun setItems(items: List<DetailItem>) {
        this.items.clear()
        this.items.addAll(items)
        // Every row is rebound because any part of the list may have changed.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * TrackableSummary maps to 1, FrequencyItem to 2 and StrengthStats to 4. Any other item gets 3
     * and the lifetime holder, which casts it to DaysCountStats, so such items must be of that
     * class.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is TrackableSummary -> 1
            is FrequencyItem -> 2
            is StrengthStats -> 4
            else -> 3
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // View type 3 has no case of its own and falls to the lifetime layout in the else branch.
        val view = when (viewType) {
            1 -> layoutInflater.inflate(
                    R.layout.item_stats_calendar,
                    parent,
                    false)
            2 -> layoutInflater.inflate(
                    R.layout.item_stats_recent,
                    parent,
                    false)
            4 -> layoutInflater.inflate(
                    R.layout.item_stats_habit_strength_line_graph,
                    parent,
                    false)
        else -> layoutInflater.inflate(
                    R.layout.item_stats_lifetime,
                    parent,
                    false)
        }

        return when (viewType) {
            1 -> CalendarStatsViewHolder(view)
            2 -> RecentStatsViewHolder(view)
            4 -> HabitStrengthViewHolder(view, onHabitStrengthLastMonthClicked, onHabitStrengthLastYearClicked)
            else -> LifetimeStatsViewHolder(view, dayGraphEvent)
        }
    }

    override fun onBindViewHolder(holder: StatsViewHolder, position: Int) {
        holder.bind(items[position], trackableColour )
    }

    /**
     * Nothing is notified, so cards already on screen keep their old colour until they are bound
     * again.
     */
    fun setTrackableColour(trackableColour: ThemeColor){
        this.trackableColour = trackableColour
    }

    /**
     * Swaps the strength card in place in the list, then binds the given holder directly instead
     * of notifying the adapter. The holder must be a HabitStrengthViewHolder or the cast throws.
     * If the list has no StrengthStats, the list stays unchanged but the holder is still bound.
     */
    fun updateHabitStrengthCard(habitStrengthCard: StrengthStats, viewHolder: RecyclerView.ViewHolder){
        val habitStrengthIndex = findHabitStrengthIndex()
        if(habitStrengthIndex != -1) {
            items.removeAt(habitStrengthIndex)
            items.add(habitStrengthIndex, habitStrengthCard)
        }
        (viewHolder as HabitStrengthViewHolder).bind(habitStrengthCard, trackableColour)
    }

    /**
     * forEachIndexed is inline, so the return inside the lambda leaves this function with the
     * first matching index. The function gives -1 when no item matches.
     */
    fun findHabitStrengthIndex(): Int{
        items.forEachIndexed { index, detailItem ->
            if(detailItem is StrengthStats){
                return index
            }
        }

        return -1
    }

    class RecentStatsViewHolder(itemView: View) : StatsViewHolder(itemView) {
        private val doneRateView: TextView = itemView.findViewById(R.id.recentDoneRateValue)
        private val doneView: TextView = itemView.findViewById(R.id.recentDoneValue)
        private val trendValueView: TextView = itemView.findViewById(R.id.recentTrendValue)
        private val trendArrowView: ImageView = itemView.findViewById(R.id.recentTrendArrow)
        private val titleView: TextView = itemView.findViewById(R.id.recentTitle)


        override fun bind(statsItem: DetailItem, trackableColour: ThemeColor) {
            val item = statsItem as FrequencyItem

            // targetCount is shown as the done-rate percentage, and completedCount is shown as the
            // done count.
            doneRateView.text = "${item.targetCount}%"
            doneView.text = item.completedCount.toString()

            // AMOUNT_PER_WEEK gets the weekly title, and every other frequency type gets the daily
            // title.
            val titleRes = when (item.frequencyType) {
                FrequencyType.AMOUNT_PER_WEEK -> {
                    R.string.amount_per_week_recent_stats_title
                }
                else -> {
                    R.string.daily_recent_stats_title
                }
            }

            val themeColor = Color.parseColor(trackableColour.hex)

            titleView.text = itemView.context.getString(titleRes)
            titleView.setTextColor(themeColor)

            // customInterval is the trend value here. When it is null, both trend views are
            // hidden.
            val trendPercentage = item.customInterval

            if (trendPercentage != null) {
                var trendValue = StringBuilder()

                // Only positive values get a plus sign, because a negative number already prints
                // its minus. For example, 5 gives "+5%", -3 gives "-3%" and 0 gives "0%".
                if (trendPercentage > 0) {
                    trendValue.append("+")
                }

                trendValue.append("$trendPercentage%")

                trendValueView.text = trendValue.toString()

                // These defaults are grey text and an up arrow, and a zero trend keeps both.
                var trendColor = R.color.textColorGreyDark
                var arrowDrawableId = R.drawable.ic_arrow_up

                if (trendPercentage > 0) {
                    trendColor = R.color.colorPrimaryDark
                } else if ( trendPercentage < 0){

                    // A drop with targetCount of 100 uses dark grey text and tints the arrow to
                    // match. Other drops keep grey text and leave the arrow tint unchanged.
                    if(item.targetCount == 100){
                        trendColor = R.color.colorDarkGrey
                        ImageViewCompat.setImageTintList(trendArrowView, ColorStateList.valueOf(ContextCompat.getColor(itemView.context, trendColor)))
                    }

                    arrowDrawableId = R.drawable.ic_arrow_down
                } else {
                    // A zero trend tints the arrow grey but still shows it pointing up.
                    ImageViewCompat.setImageTintList(trendArrowView, ColorStateList.valueOf(ContextCompat.getColor(itemView.context, R.color.textColorGreyDark)))
                }

                trendValueView.setTextColor(ContextCompat.getColor(itemView.context, trendColor))

                trendArrowView.setImageDrawable(ContextCompat.getDrawable(itemView.context, arrowDrawableId))
            } else {
                trendValueView.visibility = View.GONE
                trendArrowView.visibility = View.GONE
            }
        }
    }

    abstract class StatsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: DetailItem, trackableColour: ThemeColor)
    }

    /**
     * The subscription is made once per holder. Each emission reruns loadBars for whichever card
     * the holder holds at that moment.
     */
    class LifetimeStatsViewHolder(itemView: View, graphReachedEvent: Observable<Int>) : StatsViewHolder(itemView) {
        /**
         * This stays 0 until the first bind. loadBars colours the bars with whatever value it
         * holds when the lookup runs.
         */
        private var barColor: Int = 0
        private val doneRateView: TextView = itemView.findViewById(R.id.allDoneRateValue)
        private val doneView: TextView = itemView.findViewById(R.id.allDoneValue)
        private val titleView: TextView = itemView.findViewById(R.id.allTitle)
        private val habitStrengthView: TextView = itemView.findViewById(R.id.habitStrengthValue)
        private val lifeTimeContainer: ViewGroup = itemView.findViewById(R.id.lifeTimeContainer)

        /**
         * The subscriber in loadBars reads card, so the holder must be bound before that delayed
         * work runs, or the lateinit access throws.
         */
        private lateinit var card: DaysCountStats
        /**
         * loadBars fills these lists in day order, so daysCounts[i] pairs with barViews[i] and
         * barLabelViews[i].
         */
        private val barViews: MutableList<View> = mutableListOf()
        private val barLabelViews: MutableList<TextView> = mutableListOf()

        init {
            graphReachedEvent.subscribe { loadBars() }
        }

        override fun bind(statsItem: DetailItem, trackableColour: ThemeColor) {
            barColor = Color.parseColor(trackableColour.hex)

            card = statsItem as DaysCountStats
            titleView.setTextColor(barColor)

            // currentStreak fills the done-rate view and totalCompleted fills the strength view,
            // both with a percent sign. longestStreak fills the done view.
            doneRateView.text = "${card.currentStreak}%"
            doneView.text =  "${card.longestStreak}"
            habitStrengthView.text = "${card.totalCompleted}%"
        }

        /**
         * Bar height runs from 1% up to frequency/highestFrequency of the maximum height. For
         * example, frequency 3 with highest 6 gives 0.5, a 400 ms height animation and a 300 ms
         * count from 1 to 3. The tallest bar takes 800 ms and 600 ms.
         */
        private fun animateBar(view: View, valueView: TextView, frequency: Int, highestFrequency:Int, maxBarHeight: Int) {
            val percentage = frequency / highestFrequency.toDouble()

            val barHeightAnimator = ValueAnimator.ofFloat(0.01f, percentage.toFloat())
            val valueAnimator = ValueAnimator.ofInt(1, frequency)

            barHeightAnimator.addUpdateListener(BarHeightUpdateListener(view, maxBarHeight))
            valueAnimator.addUpdateListener(FrequencyValueUpdateListener(valueView))

            barHeightAnimator.interpolator = DecelerateInterpolator()
            barHeightAnimator.duration = (800 * percentage).toLong()
            valueAnimator.duration = (600 * percentage).toLong()

            barHeightAnimator.start()
            valueAnimator.start()
        }

        private fun loadBars() {
            // fromCallable runs the lookup only when subscribed, and subscribeOn places that run
            // on the main thread.
            Completable.fromCallable {
                // For index 2, startIndex is 16, so the label is child 16 and the bar is child 17.
                // The last day, index 6, reads children 28 and 29.
                for (index in 0..6) {
                    // Day columns start at child 10, three children apart: the label, then its bar.
                    val startIndex = index * 3 + 10
                    val barView = lifeTimeContainer.getChildAt(startIndex + 1)
                    barView.setBackgroundColor(barColor)
                    barViews.add(barView)

                    val labelView = lifeTimeContainer.getChildAt(startIndex) as TextView
                    barLabelViews.add(labelView)
                }
            }
                    .delay(200, TimeUnit.MILLISECONDS)
                    // The bars are views, so they are looked up and coloured on the main thread.
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // maxOrNull() gives null only for an empty list, and then no bar is animated.
                        val highestFrequency = card.daysCounts.maxOrNull()
                        // Indices 0 to 6 are read, so daysCounts needs at least seven entries.
                        // Days with a count of 0 are skipped, and their bar and label keep their
                        // layout values.
                        if (highestFrequency != null) {
                            val maxHeight = itemView.context.resources.getDimensionPixelSize(
                                    R.dimen.max_bar_height
                            )

                            for (index in 0..6) {
                                if (card.daysCounts[index] != 0) {
                                    animateBar(barViews[index], barLabelViews[index], card.daysCounts[index], highestFrequency, maxHeight)
                                }
                            }
                        }
                    }
        }

        /**
         * Sets the bar's height to the animated fraction times maxBarHeight. For example, 0.5 with
         * a maximum of 200 px gives 100 px. requestLayout is called so the changed layout params
         * are measured again.
         */
        private class BarHeightUpdateListener(
                private val view: View,
                private val maxBarHeight: Int
        ) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val animatedValue = animation.animatedValue as Float

                val params = view.layoutParams
                params.height = (animatedValue * maxBarHeight).toInt()
                view.requestLayout()
            }
        }

        /**
         * animatedValue is the Int from ofInt, so the label counts up in whole numbers to the
         * day's frequency.
         */
        private class FrequencyValueUpdateListener(private val view: TextView) : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val animatedValue = animation.animatedValue
                view.text = animatedValue.toString()
            }
        }
    }
}
