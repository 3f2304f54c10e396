/*
 * Runs a dialog for creating or editing one reminder of a phase, made of a daily/weekly option, a
 * row of day toggles shown only for weekly reminders, and a time picker. Setup in onCreate reads
 * the phase id, and onViewCreated wires the click listeners. It then restores an existing reminder
 * by replaying clicks on the same views a user would tap. Every click handler writes into the
 * shared fields frequency, selectedDays, selectedHour and selectedMinute. Save reads those fields
 * back through buildReminder and hands the result to the host activity.
 */
package com.welvovik.habittrackerapp.ui.edit

import android.app.TimePickerDialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.core.getAttrColour
import app.util.date.IdGenerator
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.ui.edit2.ReminderType
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import com.welvovik.habittrackerapp.ui.base.BaseDialogFragment
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalTime
import timber.log.Timber
import java.util.TreeSet

class ReminderFragment : BaseDialogFragment() {

    /**
     * The host activity must implement this, because onCreate casts the activity to it without a
     * check.
     */
    interface ReminderListener {
        fun onReminderSaved(phaseId: String, reminder: ReminderUiModel)
    }

    /**
     * Read from the "existing_reminder_id" argument. When set, it is reused as the saved
     * reminder's id so the save replaces that reminder.
     */
    private var existingReminderId: String? = null
    private var existingReminder: ReminderUiModel? = null
    private lateinit var phaseId: String

    /**
     * A TreeSet keeps the chosen days unique and in DayOfWeek order, Monday first, whatever order
     * they were tapped in.
     */
    private val selectedDays: TreeSet<DayOfWeek> = TreeSet()
    private var frequency: ReminderType = ReminderType.DAILY
    /**
     * Until the user or an existing reminder picks a time, a new reminder defaults to 9:00 AM.
     */
    private var selectedHour = 9
    private var selectedMinute = 0
    private val dayOptionViews = mutableListOf<TextView>()
    private var timePickerDialog: TimePickerDialog? = null
    private var reminderListener: ReminderListener? = null
    private val idGenerator = IdGenerator()

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.HabitItemDialog)

        reminderListener = activity as ReminderListener
        // Without a "PHASE_ID" argument the error is logged and the dialog dismissed, leaving
        // phaseId unassigned.
        arguments?.getString("PHASE_ID")?.let { phaseId = it }
            ?: run {
                Timber.e("No phase ID passed in for ReminderFragment")
                dismiss()
            }

        // The style is set before super.onCreate so it is in place when the dialog is built.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_reminder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        existingReminderId = arguments?.getString("existing_reminder_id", null)

        // Only the two frequency options are tracked here, so resetDayOptionsExcept restyles just
        // these two and never the day toggles.
        dayOptionViews.apply {
            add(requireView().findViewById(R.id.reminderEveryDayOption))
            add(requireView().findViewById(R.id.reminderEveryWeekOption))
        }
        selectDayOption(requireView().findViewById(R.id.reminderEveryDayOption))

        // The day listeners must be attached before the existing reminder's days are replayed
        // below, or those clicks would do nothing.
        setDayClickListeners()

        requireView().findViewById<TextView>(R.id.reminderEveryDayOption).setOnClickListener { view ->
            frequency = ReminderType.DAILY
            selectDayOption(view as TextView)
        }

        requireView().findViewById<TextView>(R.id.reminderEveryWeekOption).setOnClickListener { view ->
            frequency = ReminderType.WEEKLY
            selectDayOption(view as TextView)
        }

        requireView().findViewById<Button>(R.id.reminderSaveButton).setOnClickListener {
            if (isSelectionValid()) {
                saveReminder()
            }
        }

        val editTrackableActivity = activity as EditTrackableActivity
        // An id match is required, and a blank id never matches, so a dialog opened without an
        // existing id always starts as a new reminder.
        existingReminder =
            editTrackableActivity.getPhaseReminders(phaseId).firstOrNull { reminder ->
                reminder.id.isNotBlank() && reminder.id == existingReminderId
            }

        // Each stored day is restored by clicking its view, which runs toggleDay. Because
        // selectedDays starts empty, each click adds that day and applies the selected style.
        existingReminder?.let { reminder ->
            reminder.activeDays?.forEach {
                when (it) {
                    DayOfWeek.SUNDAY -> requireView().findViewById<TextView>(R.id.sunday).callOnClick()
                    DayOfWeek.MONDAY -> requireView().findViewById<TextView>(R.id.monday).callOnClick()
                    DayOfWeek.TUESDAY -> requireView().findViewById<TextView>(R.id.tuesday).callOnClick()
                    DayOfWeek.WEDNESDAY -> requireView().findViewById<TextView>(R.id.wednesday).callOnClick()
                    DayOfWeek.THURSDAY -> requireView().findViewById<TextView>(R.id.thursday).callOnClick()
                    DayOfWeek.FRIDAY -> requireView().findViewById<TextView>(R.id.friday).callOnClick()
                    DayOfWeek.SATURDAY -> requireView().findViewById<TextView>(R.id.saturday).callOnClick()
                }
            }
        }

        // With no existing reminder, clicking the daily option sets frequency to DAILY through its
        // listener, not just its style.
        existingReminder?.let { applyReminder(it) } ?: run {
            requireView().findViewById<TextView>(R.id.reminderEveryDayOption).callOnClick()
        }


        requireView().findViewById<Button>(R.id.reminderTime).setOnClickListener {
            showTimePicker()
        }
    }

    private fun applyReminder(reminder: ReminderUiModel) {
        // Clicking the option runs its listener, so frequency, day-row visibility and styling all
        // update together.
        when (reminder.type) {
            ReminderType.DAILY -> requireView().findViewById<TextView>(R.id.reminderEveryDayOption).callOnClick()
            ReminderType.WEEKLY -> requireView().findViewById<TextView>(R.id.reminderEveryWeekOption).callOnClick()
        }
        // Copies the stored time into selectedHour and selectedMinute, so an unchanged save keeps
        // the original time.
        updateTimeButton(reminder.time.hour, reminder.time.minute)
    }

    private fun setDayClickListeners() {
        requireView().findViewById<TextView>(R.id.sunday).setOnClickListener {
            toggleDay(selectedDays, it as TextView, DayOfWeek.SUNDAY)
        }

        requireView().findViewById<TextView>(R.id.monday).setOnClickListener {
            toggleDay(selectedDays, it as TextView, DayOfWeek.MONDAY)
        }

        requireView().findViewById<TextView>(R.id.tuesday).setOnClickListener {
            toggleDay(selectedDays, it as TextView, DayOfWeek.TUESDAY)
        }

        requireView().findViewById<TextView>(R.id.wednesday).setOnClickListener {
            toggleDay(selectedDays, it as TextView, DayOfWeek.WEDNESDAY)
        }

        requireView().findViewById<TextView>(R.id.thursday).setOnClickListener {
            toggleDay(selectedDays, it as TextView, DayOfWeek.THURSDAY)
        }

        requireView().findViewById<TextView>(R.id.friday).setOnClickListener {
            toggleDay(selectedDays, it as TextView, DayOfWeek.FRIDAY)
        }

        requireView().findViewById<TextView>(R.id.saturday).setOnClickListener {
            toggleDay(selectedDays, it as TextView, DayOfWeek.SATURDAY)
        }
    }

    /**
     * All changes, both to the set and to the styling, happen only while a context is attached;
     * without one a tap does nothing.
     */
    private fun toggleDay(days: TreeSet<DayOfWeek>, view: TextView, day: DayOfWeek) {
        context?.let { ctx ->
            if (days.contains(day)) {
                days.remove(day)
                view.setTextColor(getAttrColour(ctx, R.attr.normalTextColor))
                view.background = ContextCompat.getDrawable(ctx, R.drawable.bg_day_selector_unselected)
            } else {
                days.add(day)
                view.setTextColor(ContextCompat.getColor(ctx, R.color.white))
                view.background = ContextCompat.getDrawable(ctx, R.drawable.bg_day_selector_selected)
            }
        }
    }

    private fun selectDayOption(selectedOption: TextView) {
        val daysContainer = requireView().findViewById<View>(R.id.reminderDaysSelectorContainer)
        // INVISIBLE rather than GONE keeps the day row's space, so the dialog doesn't resize when
        // switching. Days chosen earlier stay in selectedDays after switching to daily and are
        // still passed to buildReminder.
        daysContainer.visibility = if (selectedOption == requireView().findViewById<TextView>(R.id.reminderEveryWeekOption)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        resetDayOptionsExcept(selectedOption)

        context?.let {
            selectedOption.apply {
                setTypeface(null, Typeface.BOLD)
                background = ContextCompat.getDrawable(it, R.drawable.bg_day_selector_selected)
                setTextColor(ContextCompat.getColor(it, R.color.white))
            }
        }
    }

    private fun resetDayOptionsExcept(exceptThis: View) {
        dayOptionViews.forEach { textView ->
            if (textView != exceptThis) {
                context?.let { ctx ->
                    textView.apply {
                    setTypeface(null, Typeface.NORMAL)
                    background = ContextCompat.getDrawable(ctx, R.drawable.bg_day_selector_unselected)
                    setTextColor(getAttrColour(ctx, R.attr.normalTextColor))
                    }
                }
            }
        }
    }

    private fun showTimePicker() {
        // The dialog is built once, so its starting time is whatever selectedHour and
        // selectedMinute held on the first tap. The false argument requests a 12-hour picker.
        if (timePickerDialog == null) {
            timePickerDialog = TimePickerDialog(
                context,
                R.style.CustomTimePickerDialog,
                { _, hour, minute ->
                    updateTimeButton(hour, minute)
                },
                selectedHour,
                selectedMinute,
                false
            )
        }

        // Prevents a second show call while the picker is already open, for example on a quick
        // double tap.
        if (timePickerDialog?.isShowing == true) {
            return
        }

        timePickerDialog?.show()
    }

    private fun updateTimeButton(hour: Int, minutes: Int) {
        selectedHour = hour
        selectedMinute = minutes
        // Converts 24-hour values to a 12-hour label: 0:05 becomes "12:05 AM", 12:00 becomes
        // "12:00 PM" and 13:30 becomes "1:30 PM". The minutes are padded to two digits.
        val amOrPm = if (hour >= 12) "PM" else "AM"
        val hour12 = hour % 12
        val formattedTime = "${if (hour12 == 0) 12 else hour12}:${minutes.toString().padStart(2, '0')} $amOrPm"
        requireView().findViewById<Button>(R.id.reminderTime).text = formattedTime
    }

    private fun saveReminder() {
        // The listener is notified before the dialog closes. dismissAllowingStateLoss lets the
        // close go through even if the activity state has already been saved.
        reminderListener?.onReminderSaved(phaseId, buildReminder())
        dismissAllowingStateLoss()
    }

    private fun isSelectionValid(): Boolean {
        // Only a weekly reminder needs days; a daily one passes with an empty set.
        if (frequency == ReminderType.WEEKLY && selectedDays.isEmpty()) {
            Toast.makeText(context, "No days selected", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    private fun buildReminder(): ReminderUiModel {
        val newId = existingReminderId ?: idGenerator.generateId()
        return ReminderUiModel(
            newId,
            frequency,
            LocalTime.of(selectedHour, selectedMinute),
            selectedDays.ifEmpty { null },

            )
    }
}
