/*
 * A RecyclerView adapter shows the habits for a selected date as rows of three kinds: habits not
 * started yet, daily habits, and habits with an amount per week or month. setTrackables fills the
 * list. getItemViewType picks each row's kind, and onCreateViewHolder and onBindViewHolder build
 * the matching holder. Tapping the progress circle on an amount row updates that habit's done
 * event and calls back into onHabitChecked, which moves the row, and then notifies every
 * HabitActionListener. Drag moves arrive through onItemMoved. setOriginalOrder must be called
 * before any check callback, because onHabitChecked reads the lateinit order list.
 */
package com.welvovik.habittrackerapp.ui.day

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.KeyValueStore
import app.core.ThemeColor
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.trackable.DefaultStreakCalculator
import com.welvovik.habittrackerapp.business.trackable.DoneEvent
import com.welvovik.habittrackerapp.business.trackable.FrequencyType
import com.welvovik.habittrackerapp.business.trackable.GoodHabit
import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import com.welvovik.habittrackerapp.phase.CompletedProgress
import com.welvovik.habittrackerapp.phase.CountedProgress
import com.welvovik.habittrackerapp.phase.IncompleteProgress
import com.welvovik.habittrackerapp.phase.Progress
import com.welvovik.habittrackerapp.ui.DoneProgressCircle
import com.welvovik.habittrackerapp.ui.HabitStats
import com.welvovik.habittrackerapp.ui.vibrate
import com.welvovik.habittrackerapp.ui.day.holder.DayViewHolder
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailActivity
import com.welvovik.habittrackerapp.ui.util.hasStarted
import com.welvovik.habittrackerapp.ui.util.isActiveOn
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import java.util.Collections

/**
 * Holds the mutable row list and receives two callbacks: drag moves as ItemMoveListener and check
 * changes from its own holders as HabitCheckListener.
 */
class DayListAdapter(
    private var date: LocalDate,
    private val startOfWeek: DayOfWeek,
    private val firstItemDoneListener: FirstItemDoneListener,
    private val preferences: KeyValueStore
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ItemMoveListener, HabitCheckListener {

    /**
     * The rows in display order; every position passed to the RecyclerView notify calls indexes
     * into this list.
     */
    private val trackables = mutableListOf<TargetedHabit>()

    /**
     * Habit ids in their saved order, used to decide where a checked or unchecked habit goes back
     * in; reading it before setOriginalOrder throws UninitializedPropertyAccessException.
     */
    private lateinit var originalListOrder: List<String>

    /**
     * indexOf gives -1 for an id that is not in the list, so a missing id sorts before every
     * present one; with order [A, B], a missing X gives -1 < 0 and is before A.
     */
    private fun isOriginalOrderBefore(originalOrder: List<String>, thisId: String, otherId: String): Boolean {
        val thisIndex = originalOrder.indexOf(thisId)
        val otherIndex = originalOrder.indexOf(otherId)
        return thisIndex < otherIndex
    }

    interface FirstItemDoneListener {
        fun onFirstItemDone()
    }

    /**
     * Entries may be null; every call site uses ?. so null entries are skipped.
     */
    private val listeners = mutableListOf<HabitActionListener?>()

    fun addListener(listener: HabitActionListener?) {
        listeners.add(listener)
    }

    /**
     * Matches habits by id, not by equality, and ignores ids that are not shown; each removal
     * notifies its index after the earlier removals, so the RecyclerView stays in step.
     */
    fun removeTrackables(trackables: Set<TargetedHabit>) {
        trackables.forEach { trackable ->
            val index = this.trackables.indexOfFirst { it.id == trackable.id }
            if (index != -1) {
                this.trackables.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    /**
     * Only habits active on the date are counted, so an empty or all-inactive list gives true;
     * statuses that are neither CompletedProgress nor IncompleteProgress also count as done.
     */
    fun isCompletedOn(date: LocalDate): Boolean {
        val startedHabits = trackables.filter { trackable -> isActiveOn(trackable, date) }
        return startedHabits.all { trackable ->
            when (val status = trackable.statusOn(date)) {
                is CompletedProgress -> status.isCompleted()
                is IncompleteProgress -> false
                else -> true
            }
        }
    }

    fun isEmpty(): Boolean {
        return trackables.isEmpty()
    }

    /**
     * Replaces the whole list and rebinds every row; the caller's list is copied into the
     * adapter's own list.
     */
    fun setTrackables(trackables: List<TargetedHabit>) {
        this.trackables.clear()
        this.trackables.addAll(trackables)
        notifyDataSetChanged()
    }

    /**
     * Does not notify, so rows already bound keep the old date until they are bound again.
     */
    fun setSelectedDate(date: LocalDate) {
        this.date = date
    }

    fun setOriginalOrder(newOrder: List<String>) {
        this.originalListOrder = newOrder
    }

    /**
     * The habit must be in the list, found by equals; the default target is the last slot, used
     * when no later habit fits.
     */
    override fun onHabitChecked(trackable: TargetedHabit, checked: Boolean, date: LocalDate) {
        val oldPosition = trackables.indexOf(trackable)
        var toPosition = this.trackables.size - 1
        if (checked) {
            // When no habit is done on the date, the checked habit stays at the default last slot.
            val firstDoneIndex = this.trackables.indexOfFirst { otherTrackable -> otherTrackable.isDoneOn(date) }
            if (firstDoneIndex != -1) {
                // From the first done habit on, place it before the first one that follows it in the original order
                for (i in firstDoneIndex until this.trackables.size) {
                    val otherId = this.trackables[i].id
                    // The list is read before the habit is removed, so i - 1 is the slot after
                    // removal when the habit sat before i. With list A, B, C(done), D(done),
                    // original order A, C, B, D, checking B stops at D (i = 3), and B ends as A, C,
                    // B, D. A habit that sat after i keeps slot i.
                    if (isOriginalOrderBefore(originalListOrder, trackable.id, otherId)) {
                        toPosition = (if (oldPosition < i) i - 1 else i).coerceAtLeast(0)
                        break
                    }
                }
            }
        } else {
            // Place it at the first done habit or the first one that follows it in the original order
            val index = this.trackables.indexOfFirst { otherTrackable ->
                otherTrackable.isDoneOn(date) ||
                    isOriginalOrderBefore(originalListOrder, trackable.id, otherTrackable.id)
            }
            if (index != -1) {
                toPosition = index
            }
        }
        // Removing before inserting makes toPosition an index in the shortened list, and a single
        // notifyItemMoved animates the row instead of rebinding the list.
        this.trackables.removeAt(oldPosition)
        this.trackables.add(toPosition, trackable)
        notifyItemMoved(oldPosition, toPosition)

        // Fires only when the top row was checked, whether or not it actually moved.
        if (oldPosition == 0 && checked) {
            firstItemDoneListener.onFirstItemDone()
        }
    }

    /**
     * Adjacent swaps shift the rows in between by one: moving from 1 to 3 in A, B, C, D gives A,
     * C, D, B.
     */
    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(trackables, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(trackables, i, i - 1)
            }
        }
        // Listeners get the whole reordered list after every move, not just the two positions.
        for (listener in listeners) {
            listener?.onHabitsReordered(trackables)
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun getItemCount(): Int {
        return trackables.size
    }

    // View types: 1 daily habit, 2 amount per week or month, 3 not started yet
    override fun getItemViewType(position: Int): Int {
        val trackable = trackables[position]
        // Checking hasStarted first keeps habits that have not started away from the phase cast
        // below.
        if (!trackable.hasStarted()) {
            return 3
        }
        // The cast throws if the current phase is not a DefaultStreakCalculator.
        val phase = trackables[position].getCurrentPhase() as DefaultStreakCalculator
        val frequency = phase.frequency
        // Every other frequency type falls through to the daily layout.
        return if (frequency.frequencyType == FrequencyType.AMOUNT_PER_WEEK || frequency.frequencyType == FrequencyType.AMOUNT_PER_MONTH) {
            2
        } else {
            1
        }
    }

    /**
     * The adapter passes itself as the HabitCheckListener, so holder taps come back to
     * onHabitChecked; daily rows are cast to GoodHabit and throw if the habit is another kind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val trackable = trackables[position]
        if (holder is AmountViewHolder) {
            holder.bind(
                trackable,
                startOfWeek,
                this,
                listeners,
                date
            )
        } else if (holder is FutureHabitViewHolder) {
            holder.bind(trackable, listeners, date)
        } else if (holder is DayViewHolder) {
            holder.bindGoodHabit(
                trackable as GoodHabit,
                startOfWeek,
                this,
                listeners,
                date
            )
        }
    }

    /**
     * The two when blocks must agree with getItemViewType: 1 gets the daily layout and
     * DayViewHolder, 2 gets the amount layout and AmountViewHolder, and 3 gets the future layout
     * and FutureHabitViewHolder.
     */
    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId = when (viewType) {
            1 -> R.layout.item_day_habit
            2 -> R.layout.item_day_amount_habit
            else -> R.layout.item_day_habit_future
        }
        val itemView = LayoutInflater.from(container.context).inflate(layoutId, container, false)
        return when (viewType) {
            1 -> DayViewHolder(itemView)
            3 -> FutureHabitViewHolder(itemView)
            else -> AmountViewHolder(itemView, preferences)
        }
    }

    /**
     * Row for a habit whose first phase is still ahead; it shows days left instead of progress.
     */
    class FutureHabitViewHolder(item: View) : RecyclerView.ViewHolder(
        item
    ) {

        private val nameText: TextView = itemView.findViewById(R.id.habitName)
        private val daysTillStartText: TextView = itemView.findViewById(R.id.daysTillStart)
        private val timerIcon: View = itemView.findViewById(R.id.timerIcon)

        fun bind(trackable: TargetedHabit, listeners: List<HabitActionListener?>, date: LocalDate) {
            nameText.text = trackable.name
            // Holders are recycled, so a long press on an earlier habit leaves no state behind.
            itemView.isActivated = false
            // The timer icon is hidden when the selected date is after today.
            timerIcon.visibility = if (date.isAfter(LocalDate.now())) View.GONE else View.VISIBLE
            // Counts whole days from today to the first phase date: a start five days away gives
            // 5, which also selects the plural form.
            val daysTillStart = (trackable.getFirstPhaseDate().toEpochDay() - LocalDate.now().toEpochDay()).toInt()
            daysTillStartText.text = itemView.context.resources.getQuantityString(
                R.plurals.days_till_start,
                daysTillStart,
                daysTillStart
            )
            // Opens the detail screen with the habit id and colour passed as extras.
            itemView.setOnClickListener {
                val intent = Intent(itemView.context, TrackableDetailActivity::class.java)
                intent.putExtra("EXTRA_HABIT_ID", trackable.id)
                intent.putExtra("EXTRA_HEX_COLOUR", trackable.hexColour)
                itemView.context.startActivity(intent)
            }
            // Long presses alternate: the first activates the row and asks for the menu, the next
            // deactivates it and reports onHabitCheckToggled; returning true keeps the press from
            // also firing a click.
            itemView.setOnLongClickListener {
                itemView.isActivated = !itemView.isActivated
                if (itemView.isActivated) {
                    listeners.forEach {
                        it?.onHabitMenuClicked(itemView, trackable)
                    }
                } else {
                    listeners.forEach {
                        it?.onHabitCheckToggled(itemView, trackable)
                    }
                }
                true
            }
        }
    }

    /**
     * Shared binding for rows that show a progress circle and a streak; subclasses call super.bind
     * and then add their own parts.
     */
    abstract class HabitViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        private val nameText: TextView = itemView.findViewById(R.id.habitName)
        private val streakText: TextView = itemView.findViewById(R.id.streakValue)
        val doneProgressCircle: DoneProgressCircle = itemView.findViewById(R.id.doneStatus)

        open fun bind(
            trackable: TargetedHabit,
            startOfWeek: DayOfWeek,
            statusListener: HabitCheckListener,
            listeners: List<HabitActionListener?>,
            selectedDate: LocalDate
        ) {
            // The circle's required amount is the per-day target of the current phase, and the
            // cast throws for any other phase type.
            doneProgressCircle.setColour(ThemeColor.fromHex(trackable.hexColour))
            doneProgressCircle.amountRequired = (trackable.getCurrentPhase() as DefaultStreakCalculator).frequency.amountPerDay

            nameText.text = trackable.name
            itemView.isActivated = false

            itemView.setOnClickListener {
                val intent = Intent(itemView.context, TrackableDetailActivity::class.java)
                intent.putExtra("EXTRA_HABIT_ID", trackable.id)
                intent.putExtra("EXTRA_HEX_COLOUR", trackable.hexColour)
                itemView.context.startActivity(intent)
            }
            itemView.setOnLongClickListener {
                itemView.isActivated = !itemView.isActivated
                if (itemView.isActivated) {
                    listeners.forEach {
                        it?.onHabitMenuClicked(itemView, trackable)
                    }
                } else {
                    listeners.forEach {
                        it?.onHabitCheckToggled(itemView, trackable)
                    }
                }
                true
            }

            bindStreak(trackable, startOfWeek)
        }

        /**
         * The streak is always computed as of today, not the selected date, so past or future
         * dates show the same value.
         */
        fun bindStreak(trackable: TargetedHabit, startOfWeek: DayOfWeek) {
            val resources = itemView.context.resources
            val streak = trackable.calculateStreaks(LocalDate.now(), startOfWeek).current
            streakText.text = resources.getString(R.string.done_streak, streak)
        }
    }

    /**
     * Row for amount-per-week or amount-per-month habits, where each tap on the circle adds one to
     * the selected day's count.
     */
    class AmountViewHolder(item: View, private val preferences: KeyValueStore) : HabitViewHolder(
        item
    ) {
        private val amountText: TextView = itemView.findViewById(R.id.amountText)
        private val amountPeriodText: TextView = itemView.findViewById(R.id.amountPeriod)

        override fun bind(
            trackable: TargetedHabit,
            startOfWeek: DayOfWeek,
            statusListener: HabitCheckListener,
            listeners: List<HabitActionListener?>,
            selectedDate: LocalDate
        ) {
            super.bind(trackable, startOfWeek, statusListener, listeners, selectedDate)
            // Binding shows the stored status without animation; only taps animate.
            val status = trackable.statusOn(selectedDate)
            bindStatus(status, false)

            bindAmount(trackable)

            // Future dates hide the circle, so counts cannot be added ahead of time.
            if (selectedDate.isAfter(LocalDate.now())) {
                doneProgressCircle.visibility = View.GONE
            } else {
                doneProgressCircle.visibility = View.VISIBLE
                doneProgressCircle.setOnClickListener {
                    itemView.vibrate()
                    // The next count wraps: with a daily target of 3, taps go 0, 1, 2, 3 and then
                    // back to 0.
                    val newAmount = getNextCount(trackable as GoodHabit, selectedDate)
                    val status = computeStatus(trackable, newAmount.toFloat(), selectedDate, LocalDate.now())
                    // Intermediate counts leave the row where it is; only reaching zero or
                    // completion repositions it.
                    if (status.progress == 0f || status.isCompleted()) {
                        // Move the habit within the list when it becomes empty or complete
                        statusListener.onHabitChecked(trackable, status.isCompleted(), selectedDate)
                    }
                    bindStatus(status, true)
                    // An existing event for the date is updated in place; otherwise a new one with
                    // amount 1 is added, which matches newAmount because no event means a current
                    // count of 0.
                    val doneEvent = trackable.doneEvents.find { doneEvent -> doneEvent.date == selectedDate }?.apply {
                        amount = newAmount
                    } ?: DoneEvent(selectedDate, 1).apply {
                        trackable.doneEvents.add(this)
                    }
                    // Streak and period totals are recomputed after the event changes, so both
                    // include the new count.
                    bindStreak(trackable, startOfWeek)
                    bindAmount(trackable)
                    listeners.forEach {
                        it?.onHabitUpdated(trackable, doneEvent, status, selectedDate)
                    }
                }
            }
        }

        /**
         * A missing event for the date counts as 0, so the first tap gives 1.
         */
        private fun getNextCount(trackable: GoodHabit, selectedDate: LocalDate): Int {
            val phase = trackable.getCurrentPhase() as DefaultStreakCalculator
            val target = phase.frequency.amountPerDay
            val currentCount = trackable.doneEvents.find { doneEvent ->
                doneEvent.date == selectedDate
            }?.amount ?: 0
            val newCount = if (currentCount < target) {
                currentCount + 1
            } else {
                0
            }
            return newCount
        }

        private fun computeStatus(
            trackable: GoodHabit,
            count: Float,
            selectedDate: LocalDate,
            today: LocalDate
        ): CountedProgress {
            // The stored status must be a CountedProgress, or the cast throws.
            val currentStatus = trackable.statusOn(selectedDate) as CountedProgress
            val phase = trackable.getCurrentPhase() as DefaultStreakCalculator
            val target = phase.frequency.amountPerDay.toFloat()
            // Go straight from completed back to 0
            val progress = when (currentStatus.isCompleted()) {
                true -> 0f
                else -> count / target
            }
            // With a target of 2 and a count of 1, progress is 0.5: today gives
            // CompletedProgress(0.5, 1) and an earlier date gives IncompleteProgress(0.5, 1); a
            // count of 2 gives CompletedProgress(1, 2).
            return when {
                progress >= 1f -> CompletedProgress(1f, count.toInt())
                selectedDate.isEqual(today) -> CompletedProgress(progress, count.toInt())
                else -> IncompleteProgress(progress, count.toInt())
            }
        }

        /**
         * Runs only when the frequency has a number; the count is taken from today's week or month
         * using the start of week stored in preferences, not the selected date or the adapter's
         * startOfWeek.
         */
        private fun bindAmount(trackable: TargetedHabit) {
            val phase = trackable.getCurrentPhase() as DefaultStreakCalculator
            val frequency = phase.frequency
            frequency.frequencyNumber?.let { amount ->
                val today = LocalDate.now()
                val startOfWeek = HabitStats.getStartOfWeek(preferences)
                val count = HabitStats.countDoneInPeriod(trackable, today, startOfWeek)
                amountText.text = "$count/${amount}"

                // Any frequency type other than per week gets the per-month label.
                amountPeriodText.text = when (frequency.frequencyType) {
                    FrequencyType.AMOUNT_PER_WEEK -> itemView.context.getString(R.string.amount_per_week_period_desc)
                    else -> itemView.context.getString(R.string.amount_per_month_period_desc)
                }
            }
        }

        /**
         * Completed statuses draw the amount, animated only when asked; incomplete ones show the
         * failed style; any other Progress leaves the circle as it was.
         */
        private fun bindStatus(
            status: Progress,
            animate: Boolean
        ) {
            if (status is CompletedProgress) {
                doneProgressCircle.setAmountDone(status.amountDone, animate)
            } else if (status is IncompleteProgress) {
                doneProgressCircle.setFailed(status.amountDone)
            }
        }
    }
}
