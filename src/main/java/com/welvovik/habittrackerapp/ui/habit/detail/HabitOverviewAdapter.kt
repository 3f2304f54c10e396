/*
 * Renders a habit's detail overview as a RecyclerView list of four card kinds: a quoted motivation
 * text, the current phase's repeat and reminder descriptions, a start/end/duration card, and a
 * checklist of steps. The adapter maps each OverviewItem subtype to a view type number, and
 * onCreateViewHolder inflates the matching layout. Each holder then casts the item back to its own
 * subtype in bind. The theme colour is stored on the adapter and passed to every bind, but
 * setColour triggers no refresh, so it must come before setItems or a later rebind to show. Step
 * check changes leave through the constructor callback as the new checked state plus the step id.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ThemeColor
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.ui.HabitStats
import com.welvovik.habittrackerapp.ui.edit2.FrequencyType
import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderType
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import java.util.Locale
import java.util.TreeSet
import kotlin.math.abs

/**
 * The callback receives (isChecked, stepId) whenever a step checkbox is clicked, whether by the
 * user or by the clear button.
 */
class HabitOverviewAdapter(
    private val onStepClickedListener: (Boolean, String) -> Unit
) : RecyclerView.Adapter<HabitOverviewAdapter.OverviewViewHolder>() {
    /**
     * Replaced wholesale by setItems; adapter positions index straight into this list.
     */
    private val items = mutableListOf<OverviewItem>()
    private var colour = ThemeColor.GREEN
    fun setItems(items: List<OverviewItem>) {
        this.items.clear()
        this.items.addAll(items)
        // Everything is rebound, since no per-item difference is computed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: OverviewViewHolder, position: Int) {
        holder.bind(items[position], colour = colour)
    }

    /**
     * These numbers must match the ones getItemViewType returns; any other number throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): OverviewViewHolder {
        return when(type){
            0 ->{
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overview_why, parent, false)
                WhyViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overview_phase, parent, false)
                PhaseViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overview_duration, parent, false)
                DurationViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_overview_step_card, parent, false)
                StepsViewHolder(onStepClickedListener,view)
            }
            else -> throw IllegalStateException()
        }
    }

    fun setColour(colour: ThemeColor){
        this.colour = colour
    }
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Any OverviewItem subtype other than these four throws, so a new item kind needs a branch
     * here and one in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when(items[position]){
            is WhyItem -> 0
            is PhaseDetailItem -> 1
            is DateRangeItem -> 2
            is StepsItem -> 3
            else -> throw IllegalStateException()
        }
    }

    abstract class OverviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        abstract fun bind(overviewItem: OverviewItem, colour: ThemeColor)
    }

    class WhyViewHolder(itemView: View) : OverviewViewHolder(itemView){
        private val whyText: TextView = itemView.findViewById(R.id.overview_why)
        override fun bind(overviewItem: OverviewItem, colour: ThemeColor) {
            // The cast relies on getItemViewType having paired this holder with a WhyItem.
            val item = overviewItem as WhyItem
            whyText.text = "\"${item.why}\""
        }
    }

    class PhaseViewHolder(itemView: View) : OverviewViewHolder(itemView){
        private val repeatText: TextView = itemView.findViewById(R.id.overview_phase_repeat_value)
        private val reminderText: TextView = itemView.findViewById(R.id.overview_reminder_value)
        private val titleText: TextView = itemView.findViewById(R.id.currentPhaseTitle)


        /**
         * Converts a 24-hour time to a 12-hour clock: hour 0 becomes 12 AM, hour 12 stays 12 PM,
         * and hour 13 with minute 5 becomes "1:05 PM".
         */
        private fun formatTime(hour: Int, minute: Int): String {
            val amPm = if (hour >= 12) "PM" else "AM"
            val hour12 = when (val h = hour % 12) {
                0 -> 12
                else -> h
            }
            return "${hour12}:${minute.toString().padStart(2, '0')} $amPm"
        }

        /**
         * The result always starts with the time and a space. DAILY, or any other type with all
         * seven days active, appends "every day". WEEKLY with a partial day set appends short day
         * names. Other types with a partial or null set append nothing, leaving only the time and
         * a space.
         */
        private fun describeReminder(reminder: ReminderUiModel): String {
            val sb = StringBuilder()
            sb.append(formatTime(reminder.time.hour, reminder.time.minute))
            sb.append(" ")
            if (reminder.type != ReminderType.DAILY) {
                val days = reminder.activeDays
                if (days == null || days.size != 7) {
                    if (reminder.type == ReminderType.WEEKLY) {
                        val weekDays = reminder.activeDays
                        if (weekDays != null) {
                            appendDays(weekDays, sb)
                        }
                    }
                } else {
                    sb.append("every day")
                }
            } else {
                sb.append("every day")
            }

            return sb.toString()
        }


        /**
         * Cases are checked in order. DAILY, or WEEKLY with all seven days, gives e.g. "Once every
         * day". The per-week and per-month types name times per day and a day count: amountPerDay
         * 2 with frequencyNumber 3 gives "Twice per day, 3 days a week". Anything else lists full
         * day names.
         */
        private fun describeFrequency(frequency: FrequencyUiModel): String {
            val type = frequency.type
            val days = frequency.activeDays
            val times = frequency.frequencyNumber
            val timesPerDay = frequency.amountPerDay

            // Daily or weekly repeating on all days
            if (type == FrequencyType.DAILY ||
                (type == FrequencyType.WEEKLY && days != null && days.size == 7)
            ) {
                return "${formatTimes(timesPerDay)} every day"
            }

            // A number of days per week
            if (type == FrequencyType.AMOUNT_PER_WEEK) {
                return "${formatTimes(timesPerDay)} per day, $times days a week"
            }

            // A number of days per month
            if (type == FrequencyType.AMOUNT_PER_MONTH) {
                return "${formatTimes(timesPerDay)} per day, $times days a month"
            }

            // General weekly/daily pattern with specific weekdays
            val sb = StringBuilder()
            // The count word is lowercased, so "Once" becomes "once". If days is null or empty,
            // only this word and a trailing space remain, which bind trims.
            sb.append("${formatTimes(timesPerDay).lowercase(Locale.getDefault())} ")
            if (days != null && days.isNotEmpty()) {
                val typeLabel = frequencyTypeLabel(type)
                sb.append("$typeLabel ")
                // The second-to-last day gets " and ", earlier days get ", " and the last gets
                // nothing, so three days read "A, B and C". The order is the collection's own
                // iteration order.
                for ((index, day) in days.withIndex()) {
                    sb.append(day.getDisplayName(TextStyle.FULL, Locale.getDefault()))

                    when {
                        index == days.size - 2 -> sb.append(" and ")
                        index != days.size - 1 -> sb.append(", ")
                    }
                }
            }
            return sb.toString()
        }

        /**
         * Counts other than 1 and 2, zero included, fall through to "N times".
         */
        private fun formatTimes(count: Int): String{
            return when(count){
                1 -> "Once"
                2 -> "Twice"
                else -> "$count times"
            }
        }

        /**
         * DAILY never reaches this from describeFrequency, because that case returns earlier.
         */
        private fun frequencyTypeLabel(type: FrequencyType): String {
            return when (type) {
                FrequencyType.DAILY -> itemView.context.getString(R.string.every_day)
                FrequencyType.WEEKLY -> itemView.context.getString(R.string.every)
                else -> ""
            }
        }

        /**
         * A TreeSet iterates in DayOfWeek order, Monday first, so names come out sorted whatever
         * order they were added in. The trailing period some locales put on abbreviated names is
         * stripped.
         */
        private fun appendDays(days: TreeSet<DayOfWeek>, sb: StringBuilder) {
            for ((index, day) in days.withIndex()) {
                val dayName = day.getDisplayName(TextStyle.SHORT, Locale.getDefault())
                val formattedDay = dayName.removeSuffix(".")
                sb.append(formattedDay)

                when {
                    index == days.size - 2 -> sb.append(" and ")
                    index != days.size - 1 -> sb.append(", ")
                }
            }
        }

        override fun bind(overviewItem: OverviewItem, colour: ThemeColor) {
            val item = overviewItem as PhaseDetailItem
            titleText.text = "CURRENT PHASE"
            titleText.setTextColor(Color.parseColor(colour.hex))
            // trim removes the trailing space left when no day names are appended.
            repeatText.text = describeFrequency(item.phase.frequency).trim()
            val reminders = item.phase.reminders
            // A null list and an empty list both show "None". Several reminders are separated by a
            // blank line.
            if(reminders != null){
                if(reminders.isNotEmpty()){
                    reminderText.visibility = View.VISIBLE
                    reminderText.text = reminders.joinToString("\n\n") { describeReminder(it) }
                } else {
                    reminderText.text = "None"
                }
            } else {
                reminderText.text = "None"
            }

        }
    }
    class DurationViewHolder(itemView: View) : OverviewViewHolder(itemView){
        private val startDateText: TextView = itemView.findViewById(R.id.overview_duration_start_value)
        private val endDateText: TextView = itemView.findViewById(R.id.overview_duration_end_value)
        private val durationText : TextView = itemView.findViewById(R.id.overview_duration_duration_value)
        private val durationTitle: TextView = itemView.findViewById(R.id.durationTitle)
        override fun bind(overviewItem: OverviewItem, colour: ThemeColor) {
            val item = overviewItem as DateRangeItem
            durationTitle.setTextColor(Color.parseColor(colour.hex))
            // The date is labelled relative to today through HabitStats.formatDateLabel.
            startDateText.text = HabitStats.formatDateLabel(item.startDate, LocalDate.now())
            // A negative elapsedDays means the habit starts in the future. Its absolute value
            // drives the text and the plural lookup: -3 gives "Starts in 3 " followed by the
            // plural form chosen for 3.
            var currentDuration = abs(item.elapsedDays).toInt()
            if(item.elapsedDays <0){
                durationText.text = "Starts in $currentDuration " + itemView.context.resources.getQuantityString(R.plurals.day, currentDuration, currentDuration)
            } else {
                // The number shown is elapsedDays itself, while the plural form is chosen from its
                // absolute Int value.
                durationText.text = "${item.elapsedDays} " + itemView.context.resources.getQuantityString(R.plurals.day, currentDuration, currentDuration)
            }
            if(item.endDate != null){
                endDateText.text = HabitStats.formatDateLabel(item.endDate, LocalDate.now())
            } else {
                endDateText.text = "None"
            }
        }
    }

    /**
     * Every bind rebuilds all step rows from the item, because holders are recycled between items.
     */
    class StepsViewHolder(val onStepClickedListener: (Boolean, String) -> Unit, itemView: View) : OverviewViewHolder(itemView){
        private val stepsContainer: LinearLayout = itemView.findViewById(R.id.detailActionsContainer)
        private val clearButton: Button = itemView.findViewById(R.id.clearStepsButton)
        /**
         * Holds the checkboxes of the current bind. The clear button's listener reads it, and it
         * is reassigned below before any click can happen.
         */
        private lateinit var steps: MutableList<CheckBox>
        override fun bind(overviewItem: OverviewItem, colour: ThemeColor) {
            val item = overviewItem as StepsItem
            stepsContainer.removeAllViews()
            val inflater = LayoutInflater.from(itemView.context)
            LocalDate.now()
            // The clear button and every checkbox listener capture this local, so within one bind
            // they share one running count.
            var checkedCount = 0
            // Each checked box is unchecked and then has its click listener called. That listener
            // decrements the count, restores full alpha and reports (false, stepId) to the
            // callback.
            clearButton.setOnClickListener {
                for(box in steps){
                    if (box.isChecked){
                        box.isChecked = false
                        box.callOnClick()
                    }
                }
                // This reset follows a loop that has already brought the count to zero through the
                // listeners.
                checkedCount = 0
                clearButton.visibility = View.GONE
            }
            steps = mutableListOf()
            item.steps.forEachIndexed { i, step ->
                val itemView = inflater.inflate(R.layout.item_overview_habit_step, stepsContainer, false)

                // Both connectors start visible. The first row's top and the last row's bottom are
                // hidden further down, so a single step shows neither.
                itemView.findViewById<View>(R.id.stepTopConnector).also { it.visibility = View.VISIBLE }
                itemView.findViewById<View>(R.id.stepBottomConnector).also { it.visibility = View.VISIBLE }

                // Step text
                val stepDescription = itemView.findViewById<TextView>(R.id.actionDescription)
                stepDescription.text = step.description

                val checkBox = itemView.findViewById<CheckBox>(R.id.stepCircle)
                steps.add(checkBox)
                // A non-null date marks the step as done, which shows as a checked box and dimmed
                // text.
                if(step.date != null){
                    checkBox.isChecked = true
                    checkedCount += 1
                    stepDescription.alpha = 0.6f
                } else {
                    checkBox.isChecked = false
                    stepDescription.alpha = 1.0f
                }
                // The checkbox has already toggled itself when this runs, so isChecked holds the
                // new state.
                checkBox.setOnClickListener {
                        if(checkBox.isChecked){

                            checkedCount += 1
                            stepDescription.alpha = 0.6f
                        } else {
                            stepDescription.alpha = 1.0f
                            checkedCount -= 1
                        }
                    if (checkedCount == 0) {
                        clearButton.visibility = View.GONE
                    } else {
                        clearButton.visibility = View.VISIBLE
                    }
                    // The new state and step id go to the adapter's owner. Nothing here changes
                    // item.steps, so rebinding with unchanged items restores the checks the items
                    // carry.
                    onStepClickedListener(checkBox.isChecked, step.id)
                }


                stepsContainer.addView(itemView)
                if (i == 0) {
                    itemView.findViewById<View>(R.id.stepTopConnector)
                        .also { it.visibility = View.INVISIBLE }
                }

                if (i == item.steps.size - 1) {
                    itemView.findViewById<View>(R.id.stepBottomConnector)
                        .also { it.visibility = View.INVISIBLE }
                }

            }
            // The clear button starts visible only when at least one step arrived checked.
            if(checkedCount == 0){
                clearButton.visibility = View.GONE
            } else {
                clearButton.visibility = View.VISIBLE
            }
        }
    }
}
