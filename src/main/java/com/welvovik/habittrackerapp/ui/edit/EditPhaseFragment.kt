/*
 * Shows one phase of a habit as a page inside a ViewPager: it sums up the phase's repeat rule, its
 * steps and its reminders, and passes user actions on to the hosting EditTrackableActivity.
 * Actions reach the host either through EditPhaseListener or by opening dialog fragments that
 * carry the phase id. The factory sets the phase object, and onCreateView reads the page position
 * from the arguments. onViewCreated draws the frequency, the steps and the active state, while
 * onStart wires the row clicks and rebuilds the reminder rows from the activity's data. The host
 * can later push new state through the public set methods, which redraw the same views.
 */
package com.welvovik.habittrackerapp.ui.edit

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.ui.edit2.BasePhaseUiModel
import com.welvovik.habittrackerapp.ui.edit2.FrequencyType
import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderType
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle
import timber.log.Timber
import java.util.Locale
import java.util.TreeSet

class EditPhaseFragment : Fragment() {

    /**
     * Index of this page among the phases. It stays 0 when the arguments are missing, and position
     * 0 hides the delete button.
     */
    private var phasePosition: Int = 0

    companion object Factory {
        /**
         * Builds a page for one phase. The phase object is assigned directly rather than put into
         * the bundle.
         */
        fun newInstance(
            phase: BasePhaseUiModel,
            phasePosition: Int,
            isUserPaid: Boolean
        ): EditPhaseFragment {
            val fragment = EditPhaseFragment()

            // Only the position goes into the arguments. The phase must be set before the view is
            // created, because onViewCreated and onStart read it; EditTrackableActivity therefore
            // restores no saved pages and makes them again.
            fragment.phase = phase

            val bundle = Bundle()
            bundle.putInt("PHASE_POSITION", phasePosition)

            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var phase: BasePhaseUiModel
    /**
     * The list most recently drawn by showReminders.
     */
    private var reminders: List<ReminderUiModel> = emptyList()

    /**
     * Set in onAttach, and used for the theme, resources, the fragment manager and reminder
     * lookups.
     */
    private lateinit var attachedActivity: EditTrackableActivity
    private lateinit var listener: EditPhaseListener

    /**
     * Callbacks that the host activity implements. Each one names the phase by its id, and
     * deletion also passes the page position.
     */
    interface EditPhaseListener {
        fun onStartPhase(phaseId: String)
        fun onDeletePhase(phaseId: String, phasePosition: Int)
        fun onAddAnotherReminder(phaseId: String)
        fun onAddReminder(phaseId: String)
        fun onDeleteReminder(phaseId: String, reminder: ReminderUiModel)
    }

    /**
     * Sets the label, colour and click action of the active button from isActive, then decides
     * whether the delete link shows. The delete link follows phase.selected, not isActive.
     */
    private fun updateActiveButton(
        isActive: Boolean
    ) {
        val theme = attachedActivity.theme
        val typedValue = TypedValue()

        if (isActive) {
            requireView().findViewById<TextView>(R.id.setActiveBtn).apply {
                text = "Current Phase"

                // With resolveRefs set to true, data holds the resolved colour value, which is
                // then used directly as a colour int.
                theme.resolveAttribute(R.attr.phaseActiveColor, typedValue, true)
                val colorId = typedValue.data

                requireView().findViewById<TextView>(R.id.setActiveBtn).setTextColor(colorId)

                // The current phase cannot be started again, so a click only shows a toast.
                setOnClickListener {
                    Toast.makeText(
                        attachedActivity,
                        "This is the current phase",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.setActiveBtn).apply {
                text = "Start Phase"

                theme.resolveAttribute(R.attr.secondaryTextColor, typedValue, true)
                val colorId = typedValue.data

                requireView().findViewById<TextView>(R.id.setActiveBtn).setTextColor(colorId)

                setOnClickListener {
                    listener.onStartPhase(phase.id)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.deletePhase).apply {
            // The first phase and the selected phase can never be deleted, so no click listener is
            // set for them.
            if (phasePosition == 0 || phase.selected) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE

                setOnClickListener {
                    listener.onDeletePhase(phase.id, phasePosition)
                }
            }
        }
    }

    private fun showFrequency(
        frequency: FrequencyUiModel
    ) {
        val summary = describeFrequency(frequency)

        requireView().findViewById<TextView>(R.id.repeatSummary).text = summary
    }

    /**
     * Replaces every reminder row in the container with rows for the given list, or with a single
     * placeholder row when the list is empty.
     */
    private fun showReminders(
        phaseId: String,
        reminders: List<ReminderUiModel>
    ) {

        this.reminders = reminders

        val viewsToBeRemoved = mutableListOf<View>()

        val phaseContainer = requireView().findViewById<LinearLayout>(R.id.phaseContainer)

        // A child is collected when it is, or contains, a view with the reminderContainer id.
        // Removal happens in a separate loop so that indexes do not shift while the children are
        // being walked.
        for (i in 0 until phaseContainer.childCount) {
            val phaseChild = phaseContainer.getChildAt(i)

            val viewFound = phaseChild.findViewById<View>(R.id.reminderContainer)
            if (viewFound != null) viewsToBeRemoved.add(viewFound)
        }

        for (view in viewsToBeRemoved) {
            phaseContainer.removeView(view)
        }

        // The add-another link only makes sense once at least one reminder exists. Otherwise the
        // placeholder row takes over that role.
        requireView().findViewById<TextView>(R.id.addAdditionalReminder).apply {
            visibility = if (reminders.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        if (reminders.isEmpty()) {
            addPlaceholderReminder()
        } else {
            addReminderViews(reminders, phaseId)
        }
    }

    /**
     * Opens the reminder dialog for a new reminder. Unlike an existing row's click, it passes no
     * existing_reminder_id.
     */
    fun showReminderDialog(
        phaseId: String,
        position: Int
    ) {
        val dialogFragment = ReminderFragment()
        val bundle = Bundle()

        bundle.apply {
            putString("PHASE_ID", phaseId)
            putInt("reminder_position", position)
        }

        dialogFragment.arguments = bundle

        dialogFragment.show(attachedActivity.supportFragmentManager, "")
    }

    /**
     * With steps present, the summary uses the plural resource: for example, size 2 is passed as
     * both the quantity and the format argument. With none, the title is hidden and a dimmed add
     * prompt is shown.
     */
    private fun showSteps(steps: List<HabitUiModel>) {
        val size = steps.size

        if (size > 0) {
            requireView().findViewById<TextView>(R.id.actionTitle).apply { visibility = View.VISIBLE }

            requireView().findViewById<TextView>(R.id.actionSummary).apply {
                text = this@EditPhaseFragment.resources.getQuantityString(R.plurals.action, size, size)

                alpha = 1F
            }

            requireView().findViewById<ImageView>(R.id.actionIcon).apply { alpha = 1F }
        } else {
            requireView().findViewById<TextView>(R.id.actionTitle).apply { visibility = View.GONE }

            requireView().findViewById<TextView>(R.id.actionSummary).apply {
                text = getString(R.string.add_action)

                alpha = 0.8F
            }

            requireView().findViewById<ImageView>(R.id.actionIcon).apply {
                alpha = 0.8F
            }
        }
    }

    /**
     * Joins short day names in the set's ordering with commas and a final "and". For example,
     * three days give "Mon, Wed and Fri": i=0 matches neither size-2 (1) nor size-1 (2), so it
     * gets a comma. A single day gets no separator, because size-2 is -1 and i=0 equals size-1.
     */
    private fun appendDays(
        days: TreeSet<DayOfWeek>,
        builder: StringBuilder
    ) {
        var i = 0

        for (day in days) {
            // The trailing dot is trimmed because some locales abbreviate short day names with
            // one.
            builder.append(day.getDisplayName(TextStyle.SHORT, Locale.getDefault()).removeSuffix("."))

            // Which element is this?
            when (i) {
               // If it's the next to the last, just append a conjunction
                days.size - 2 -> {
                    builder.append(" and ")
                }

                // If it's the last element, nothing more is appended
                days.size - 1 -> {
                    return
                }

                // Append a comma if it's none of the above
                else -> {
                    builder.append(", ")
                }
            }

            i++
        }
    }

    /**
     * Converts 24-hour values to 12-hour text. For example, 0:05 gives "12:05 AM", 12:00 gives
     * "12:00 PM" and 13:07 gives "1:07 PM".
     */
    private fun formatTime(hours: Int, minutes: Int): String  {
        val amPm = if (hours >= 12) "PM" else "AM"

        val amPmHours = if (hours % 12 == 0) 12 else hours % 12

        return "$amPmHours:${minutes.toString().padStart(2, '0')} $amPm"
    }

    /**
     * The checks run in order. DAILY, or WEEKLY with all 7 days, reads "Every day". The count
     * types read, for example, "3 days a week". Any other type with active days lists them after
     * "Every".
     */
    private fun describeFrequency(frequency: FrequencyUiModel): String = if (frequency.type == FrequencyType.DAILY) {
        "Every day"
    } else if (frequency.type == FrequencyType.WEEKLY && (frequency.activeDays != null && frequency.activeDays?.size == 7)) {
        "Every day"
    } else if (frequency.type == FrequencyType.AMOUNT_PER_WEEK) {
        "${frequency.frequencyNumber} days a week"
    } else if (frequency.type == FrequencyType.AMOUNT_PER_MONTH) {
        "${frequency.frequencyNumber} days a month"
    } else if (frequency.activeDays != null) {
        "Every " + StringBuilder().apply {
            appendDays(frequency.activeDays, this)
        }
    } else {
        ""
    }

    /**
     * Inflates one row per reminder and then resizes the surrounding ViewPager. It assumes the
     * container's parent is a ViewPager, and the cast throws otherwise.
     */
    private fun addReminderViews(
        reminders: List<ReminderUiModel>,
        phaseId: String
    ) {
        val phaseContainer = requireView().findViewById<LinearLayout>(R.id.phaseContainer)
        // The index i is captured by the click handler below, so each row opens the dialog for its
        // own position.
        for ((i, reminder) in reminders.withIndex()) {

            val layoutInflater = LayoutInflater.from(requireContext())

            val reminderView = layoutInflater.inflate(
                R.layout.item_reminder,
                phaseContainer,
                false
            )

            val reminderTitle = reminderView.findViewById<TextView>(R.id.reminderTitle)
            val reminderSummary = reminderView.findViewById<TextView>(R.id.reminderSummary)
            val reminderIcon = reminderView.findViewById<ImageView>(R.id.reminderIcon)
            val deleteReminder = reminderView.findViewById<ImageView>(R.id.deleteReminder)

            reminderView.setOnClickListener {
                val reminderFrag = ReminderFragment()

                val bundle = Bundle()

                bundle.apply {
                    putString("PHASE_ID", phaseId)
                    putInt("reminder_position", i)
                    // The id is added only when it is not blank, so a reminder without an id opens
                    // with just the phase id and the position.
                    if (reminder.id.isNotBlank()) {
                        putString("existing_reminder_id", reminder.id)
                    }
                }

                reminderFrag.arguments = bundle

                reminderFrag.show(attachedActivity.supportFragmentManager, "")
            }

            deleteReminder.setOnClickListener {
                listener.onDeleteReminder(phaseId, reminder)
            }
            deleteReminder.visibility = View.VISIBLE

            reminderTitle.visibility = View.VISIBLE
            reminderSummary.alpha = 1F
            reminderIcon.alpha = 1F

            // The summary is the time followed by the days, for example "7:30 AM Mon and Thu". A
            // WEEKLY reminder with null days shows only the time.
            val builder = StringBuilder().apply {
                append(formatTime(reminder.time.hour, reminder.time.minute))
                append(" ")
                if (reminder.type == ReminderType.DAILY || (reminder.activeDays != null && reminder.activeDays.size == 7)) {
                    append("Every day")
                } else if (reminder.type == ReminderType.WEEKLY) {
                    if (reminder.activeDays != null) {
                        appendDays(reminder.activeDays, this)
                    }
                }
            }

            reminderSummary.text = builder.toString()

            // Each row goes ahead of the container's last two children, so the rows stack in list
            // order above those trailing views.
            phaseContainer.addView(reminderView, phaseContainer.childCount - 2)
        }

        // Grow the view pager so that all reminder rows fit
        val viewGroup = phaseContainer.parent as ViewPager
        val layoutParams = viewGroup.layoutParams

        // The height is (350 + 70 per reminder) dp converted to pixels. For example, 3 reminders
        // give 560 dp, which is 1120 px at a density of 2.0.
        layoutParams.height = ((350 + reminders.size * 70) * attachedActivity.resources.displayMetrics.density).toInt()

        viewGroup.invalidate()
    }

    /**
     * Adds a dimmed, untitled row that invites adding the first reminder. It uses the same
     * insertion point as the real rows.
     */
    private fun addPlaceholderReminder() {
        val layoutInflater = LayoutInflater.from(requireContext())
        val phaseContainer = requireView().findViewById<LinearLayout>(R.id.phaseContainer)

        val reminderView = layoutInflater.inflate(
            R.layout.item_reminder,
            phaseContainer,
            false
        )

        val reminderTitle = reminderView.findViewById<TextView>(R.id.reminderTitle)
        val reminderSummary = reminderView.findViewById<TextView>(R.id.reminderSummary)
        val reminderIcon = reminderView.findViewById<ImageView>(R.id.reminderIcon)

        reminderTitle.visibility = View.GONE
        reminderSummary.text = getString(R.string.add_reminder)

        reminderSummary.alpha = 0.8F
        reminderIcon.alpha = 0.8F

        reminderView.setOnClickListener {
            listener.onAddReminder(phase.id)
        }

        phaseContainer.addView(reminderView, phaseContainer.childCount - 2)
    }

    /**
     * The host must be an EditTrackableActivity, or the cast throws. That same activity also
     * serves as the listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        attachedActivity = context as EditTrackableActivity

        listener = attachedActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // When the arguments are missing, only an error is logged and phasePosition keeps its
        // default of 0.
        arguments?.let { args ->
            phasePosition = args.getInt("PHASE_POSITION")
        } ?: Timber.e(
            ""
        )

        return inflater.inflate(R.layout.fragment_edit_phase, container, false)
    }

    /**
     * Runs on every start, so the reminder rows are fetched from the activity again each time the
     * page becomes visible.
     */
    override fun onStart() {
        super.onStart()

        // The repeat dialog and the step dialog share this one bundle, which holds only the phase
        // id.
        val intentBundle = Bundle()

        intentBundle.apply {
            putString("PHASE_ID", phase.id)
        }

        requireView().findViewById<ConstraintLayout>(R.id.repeatRow).setOnClickListener {
            val dialogFragment = RepeatFragment()

            dialogFragment.arguments = intentBundle

            dialogFragment.show(attachedActivity.supportFragmentManager, "")
        }

        requireView().findViewById<ConstraintLayout>(R.id.stepsRow).setOnClickListener {
            val dialogFragment = StepFragment()

            dialogFragment.arguments = intentBundle

            dialogFragment.show(attachedActivity.supportFragmentManager, "")
        }

        requireView().findViewById<TextView>(R.id.addAdditionalReminder).apply {
            setOnClickListener {
                listener.onAddAnotherReminder(phase.id)
            }
        }

        val reminders = attachedActivity.getPhaseReminders(phase.id)

        showReminders(phase.id, reminders)
    }

    /**
     * Runs before onStart, so the frequency, steps and active state are drawn before the reminder
     * rows are.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showFrequency(phase.displayedFrequency)

        showSteps(phase.displayedSteps)

        updateActiveButton(phase.selected)
    }

    /**
     * The public set methods let the host redraw parts of this page after the data changes. They
     * need the view to exist, because each of them calls requireView.
     */
    fun setActiveState(isActive: Boolean) {
        updateActiveButton(isActive)
    }

    fun setFrequency(frequency: FrequencyUiModel) {
        showFrequency(frequency)
    }

    /**
     * The rows are rebuilt under the id of the phase this page already holds.
     */
    fun setReminders(reminders: List<ReminderUiModel>) {
        showReminders(phase.id, reminders)
    }

    fun setSteps(steps: List<HabitUiModel>) {
        showSteps(steps)
    }
}
