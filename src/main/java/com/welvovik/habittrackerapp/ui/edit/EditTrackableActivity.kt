/*
 * Runs the habit editor screen as a passive view for TrackableEditPresenter: onCreate injects
 * dependencies, applies the stored theme, wires taps to presenter calls, then attaches the
 * presenter and asks it to load the habit whose id came in the intent. The presenter answers
 * through the show, lock and enable callbacks, which fill in name, colour, dates, why text and
 * phases. Per-phase data lives in PhasePagerAdapter, which showTrackable creates; phase pages
 * report edits back through the listener callbacks and the getter methods, which forward to the
 * presenter. Reminder alarms are scheduled and cancelled here through AlarmScheduler when the
 * presenter asks.
 */
package com.welvovik.habittrackerapp.ui.edit

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.habittrackerapp.AlarmScheduler
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.di.DaggerAppComponent
import com.welvovik.habittrackerapp.ui.HabitStats
import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.ui.AppActions
import com.welvovik.habittrackerapp.ui.edit2.BasePhaseUiModel
import com.welvovik.habittrackerapp.ui.edit2.EditTrackableUiModel
import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitUiModel
import com.welvovik.habittrackerapp.ui.edit2.ReminderUiModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout

import app.core.KeyValueStore
import app.core.ThemeColor
import app.mvp.BaseActivity
import app.util.date.DateDialogs

import org.threeten.bp.LocalDate

import javax.inject.Inject

import timber.log.Timber

/**
 * Editor screen for creating and updating trackable habits.
 */
class EditTrackableActivity : BaseActivity<TrackableEditPresenter, PhaseEditView>(), PhaseEditView,
    RepeatFragment.RepeatListener,
    ReminderFragment.ReminderListener,
    EditPhaseFragment.EditPhaseListener {

    /**
     * Read from the intent in onCreate; close uses it to start MainActivity in a fresh task before
     * finishing.
     */
    private var fromNotification = false
    /**
     * Kept so showColourDialog can refuse to open a second copy and ColourOptionClickListener can
     * dismiss it.
     */
    private var colourDialog: AlertDialog? = null
    private var isDarkMode = false
    /**
     * Only setPremium changes this; it picks the colour dialog title and decides whether picking a
     * colour closes that dialog.
     */
    private var isPremium = false
    /**
     * Each picker is kept so that a repeated tap while one is open does not stack a second picker.
     */
    private var startDatePicker: DatePickerDialog? = null
    private var endDatePicker: DatePickerDialog? = null
    lateinit var phaseAdapter: PhasePagerAdapter

    @Inject
    lateinit var preferences: KeyValueStore

    @Inject
    lateinit var presenter: TrackableEditPresenter

    override fun onCreate(savedInstanceState: Bundle?) {

        // Injection must come first: preferences and presenter are lateinit and are read a few
        // lines below.
        DaggerAppComponent.builder()
            .appComponent(
                (applicationContext as MainApplication)
                    .appComponent)
            .build()
            .injectEditActivity(this)

        // The theme is chosen before super.onCreate and setContentView so the layout inflates with
        // it.
        isDarkMode = preferences.getBoolean("is_dark_mode")
        setTheme(if (isDarkMode) R.style.DarkTheme else R.style.LightTheme)
        fromNotification = intent.getBooleanExtra("EXTRA_FROM_NOTIFICATION", false)
        // No saved fragments are restored, and the phase pager saves no state that points at them:
        // the pages and dialogs take their phase through fields set when they are made, and
        // initialize below builds them again from the habit.
        super.onCreate(null)
        setContentView(R.layout.activity_edit_trackable)
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.let {
            it.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        }
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }


        // The layout background of changeColourBtn must be a GradientDrawable or this cast throws;
        // in dark mode it keeps its layout colour until showColour runs.
        if (isDarkMode.not()) {
            // In light mode the colour button starts green, the same colour showColour uses when a
            // habit has no colour.
            findViewById<TextView>(R.id.changeColourBtn).background.let {
                (it as GradientDrawable).setColor(Color.parseColor(ThemeColor.GREEN.hex))
            }
        }

        // The title is read only when Done is tapped, so the presenter gets whatever is typed at
        // that moment, blank or not.
        findViewById<FloatingActionButton>(R.id.done).setOnClickListener {
            val name = findViewById<EditText>(R.id.habitTitle).text
            presenter.saveTrackable(name.toString())
        }

        // Tapping this row opens the Why editor through presenter.editWhy, not the colour dialog.
        findViewById<ConstraintLayout>(R.id.viewPickColor).setOnClickListener {
            presenter.editWhy()
        }

        findViewById<ImageView>(R.id.deleteEndDate).setOnClickListener {
            presenter.clearEndDate()
        }

        // attachView comes before initialize so the presenter's callbacks reach this view; the
        // start and end date rows get no listener here and stay inert until the presenter calls an
        // enable or lock method.
        presenter.attachView(this)
        presenter.initialize(intent.getStringExtra("EXTRA_HABIT_ID"))

        findViewById<ImageButton>(R.id.addPhase).setOnClickListener {
            presenter.addPhase()
        }

        findViewById<TextView>(R.id.changeColourBtn).setOnClickListener {
            showColourDialog()
        }

        findViewById<TextView>(R.id.phaseInfo).setOnClickListener {
            showPhasesInfoDialog()
        }
    }

    /**
     * The chosen date goes to presenter.setStartDate, which decides what the screen shows next.
     */
    override fun showStartDatePicker(selectedDate: LocalDate) {
        // Skip if a picker is already showing
        if (startDatePicker?.isShowing == true || startDatePicker?.datePicker?.isAttachedToWindow == true) return
        startDatePicker = DateDialogs.showDatePicker(
            this,
            selectedDate,
            {
                presenter.setStartDate(it)
            }
        )
    }

    /**
     * minDate is handed to DateDialogs unchanged to limit which end dates can be picked.
     */
    override fun showEndDatePicker(selectedDate: LocalDate, minDate: Long) {
        // Skip if a picker is already showing
        if (endDatePicker?.isShowing == true || endDatePicker?.datePicker?.isAttachedToWindow == true) return
        endDatePicker = DateDialogs.showDatePicker(
            this,
            selectedDate, {
                presenter.setEndDate(it)
            },
            minDate
        )
    }

    override fun showWhyDialog(why: String?) {
        // Inflated against the content view without attaching it, so the layout's params resolve
        // while the AlertDialog owns the view.
        val view = LayoutInflater.from(this).inflate(
            R.layout.dialog_why,
            findViewById(android.R.id.content), false
        )

        val editText = view.findViewById(R.id.input) as EditText

        // A null why leaves the field as inflated from the layout.
        why?.let {
            editText.setText(it)
        }

        editText.requestFocus()

        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
            .apply {
                setTitle("Your Why")
                setView(view)
                // Any text is passed on, including an empty string; the presenter decides what it
                // means.
                setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    presenter.setReason(editText.text.toString())
                }

                setNegativeButton(android.R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
            }


        builder.show().apply {
            // An outside tap would otherwise drop typed text; Cancel and back still close the
            // dialog.
            setCanceledOnTouchOutside(false)
        }

        // Posted so the keyboard request runs after the dialog window has been shown and the field
        // has focus.
        editText.post {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(editText, 0)
        }
    }

    override fun enableEndDateEdit() {
        // Until this or lockEndDate runs, tapping the end date row does nothing.
        findViewById<ConstraintLayout>(R.id.viewEndDateClick).setOnClickListener {
            presenter.editEndDate()
        }
    }

    override fun cancelReminders(reminders: List<ReminderUiModel>) {
        reminders.forEach {
            // Each reminder is cancelled one by one with this activity as context.
            AlarmScheduler.cancelReminder(it, this)
        }
    }

    override fun showFrequency(
        phaseId: String,
        frequency: FrequencyUiModel
    ) {
        // These show methods pass presenter data to the page for the given phase id; all need
        // phaseAdapter to exist.
        phaseAdapter.setFrequency(phaseId, frequency)
    }

    override fun showPhaseReminders(
        phaseId: String,
        reminders: List<ReminderUiModel>
    ) {
        phaseAdapter.setReminders(phaseId, reminders)
    }

    override fun showSteps(
        phaseId: String,
        steps: List<HabitUiModel>
    ) {
        phaseAdapter.setSteps(phaseId, steps)
    }

    fun isPremium(): Boolean {
        return isPremium
    }

    /**
     * Called by the presenter, including after updatePremiumStatus in onStart.
     */
    override fun setPremium(isPremium: Boolean) {
        this.isPremium = isPremium
    }

    /**
     * Clears tabs and pages, rebuilds them with a new adapter, then selects the last tab, which
     * overrides the selected-phase choice made in setupPhaseTabs.
     */
    override fun showPhases(phases: List<BasePhaseUiModel>, newPhasePosition: Int) {
        findViewById<TabLayout>(R.id.editPhaseTabLayout).removeAllTabs()
        findViewById<ViewPager>(R.id.editPhaseViewPager).removeAllViews()

        setupPhaseTabs(phases)

        phaseAdapter.notifyDataSetChanged()

        findViewById<TabLayout>(R.id.editPhaseTabLayout)
            .getTabAt(findViewById<TabLayout>(R.id.editPhaseTabLayout).tabCount - 1)
            ?.select()
    }

    private fun setupPhaseTabs(phases: List<BasePhaseUiModel>) {
        findViewById<TabLayout>(R.id.editPhaseTabLayout).setupWithViewPager(findViewById(R.id.editPhaseViewPager))
        findViewById<TabLayout>(R.id.editPhaseTabLayout).tabGravity = TabLayout.GRAVITY_FILL
        // One new tab per phase, so three phases add three tabs.
        repeat(phases.size) {
            findViewById<TabLayout>(R.id.editPhaseTabLayout).addTab(
                findViewById<TabLayout>(R.id.editPhaseTabLayout).newTab())
        }
        // phaseAdapter is assigned only here; showFrequency, showPhaseReminders, showSteps,
        // showReminderSetupAt, showPhase and showPhaseActivated must run after this, or the lateinit
        // access throws.
        phaseAdapter = PhasePagerAdapter(phases.toMutableList(), supportFragmentManager)
        findViewById<ViewPager>(R.id.editPhaseViewPager).apply {
            // ViewPager keeps up to four pages on each side of the current one alive, so their
            // fragments are not rebuilt while swiping.
            offscreenPageLimit = 4
            adapter = phaseAdapter
        }
        // Tab taps drive the pager, so the visible page follows the chosen tab.
        findViewById<TabLayout>(R.id.editPhaseTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<ViewPager>(R.id.editPhaseViewPager).currentItem = tab.position
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
        // The first phase flagged selected gets its tab selected; with flags false, true, true
        // that is index 1, and with no flag set nothing is selected here.
        val activeIndex = phases.indexOfFirst { it.selected }
        val resolvedIndex = if (activeIndex >= 0) activeIndex else -1
        if (resolvedIndex != -1) {
            findViewById<TabLayout>(R.id.editPhaseTabLayout).getTabAt(resolvedIndex)?.select()
        }
    }

    override fun refreshWidgets() {
        AppActions.refreshWidgets(this)
    }

    /**
     * The screen cannot work without a loaded habit, so it closes after the toast.
     */
    override fun showLoadFailed() {
        showShortToast("Something went wrong. Please try again later.")
        finish()
    }

    override fun enableStartDateEdit() {
        // Each of enableStartDateEdit and lockStartDate replaces the viewSave click listener; the
        // last call wins.
        findViewById<ConstraintLayout>(R.id.viewSave).setOnClickListener {
            presenter.editStartDate()
        }
    }

    override fun lockStartDate() {
        // Replaces the picker listener, so a tap now only explains that the start date is locked.
        findViewById<ConstraintLayout>(R.id.viewSave).setOnClickListener {
            Toast.makeText(
                this,
                getString(R.string.start_date_update_not_allowed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun finishWithResult() {
        // Tells the caller that started this screen for a result that the save went through.
        setResult(RESULT_OK)
        finish()
    }

    override fun showSavedMessage(isNew: Boolean) {
        showShortToast(if (isNew) "Habit added" else "Habit updated")
    }

    override fun showMissingNameMessage() {
        showLongToast("Habit name is missing")
    }

    override fun showReminderSetupAt(phaseId: String, notificationNumber: Int) {
        phaseAdapter.showReminderSetup(phaseId, notificationNumber)
    }

    /**
     * Each reminder is tried on its own, so one failure does not stop the rest.
     */
    override fun scheduleReminders(reminders: List<ReminderUiModel>) {
        reminders.forEach { reminder ->
            scheduleReminder(reminder)
        }
    }

    /**
     * Back does not finish directly; the presenter decides when close runs.
     */
    override fun onBackPressed() {
        presenter.handleClose()
    }

    /**
     * Adds one tab and one adapter page for the new phase, then selects the last tab so the new
     * phase is shown.
     */
    override fun showPhase(phase: BasePhaseUiModel) {
        findViewById<TabLayout>(R.id.editPhaseTabLayout).addTab(
            findViewById<TabLayout>(R.id.editPhaseTabLayout).newTab())
        phaseAdapter.addPhase(phase)
        findViewById<TabLayout>(R.id.editPhaseTabLayout)
            .getTabAt(findViewById<TabLayout>(R.id.editPhaseTabLayout).tabCount - 1)
            ?.select()
    }

    /**
     * Both failure paths show the same toast; catching the exception lets the other reminders in
     * scheduleReminders still be scheduled.
     */
    private fun scheduleReminder(reminder: ReminderUiModel) {
        try {
            if (!AlarmScheduler.scheduleReminder(reminder, this)) {
                Timber.e("Couldn't set new alarm")
                // Posting through a main-looper Handler shows the toast on the main thread
                // whichever thread calls this.
                val main = Handler(mainLooper)
                main.post {
                    Toast.makeText(
                        this,
                        "Couldn't set reminder. Try again later.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } catch (e: Exception) {
            val main = Handler(mainLooper)
            main.post {
                Toast.makeText(this, "Couldn't set reminder. Try again later.", Toast.LENGTH_LONG)
                    .show()
            }
            Timber.e(e, "Could not save and set-up new alarm")
        }
    }

    /**
     * Listener callbacks from the phase pages are forwarded unchanged to the presenter with their
     * phase id.
     */
    override fun onAddAnotherReminder(phaseId: String) {
        presenter.addReminder(phaseId)
    }

    override fun onReminderSaved(phaseId: String, reminder: ReminderUiModel) {
        presenter.updateReminder(phaseId, reminder)
    }

    override fun onAddReminder(phaseId: String) {
        presenter.refreshReminderCount(phaseId)
    }

    override fun onDeleteReminder(phaseId: String, reminder: ReminderUiModel) {
        presenter.removeReminder(phaseId, reminder)
    }

    override fun onRepeatSelected(
        frequency: FrequencyUiModel,
        phaseId: String
    ) {
        presenter.updateFrequency(phaseId, frequency)
    }

    /**
     * These getters read straight from the presenter; nothing is cached in the activity.
     */
    fun getPhaseFrequency(phaseId: String): FrequencyUiModel {
        return presenter.getFrequency(phaseId)
    }

    fun getPhaseReminders(phaseId: String): List<ReminderUiModel> {
        return presenter.getReminders(phaseId)
    }

    fun getPhaseSteps(phaseId: String): List<HabitUiModel> {
        return presenter.getPhaseSteps(phaseId)
    }

    fun savePhaseSteps(
        steps: List<HabitUiModel>,
        phaseId: String
    ) {
        presenter.updateSteps(phaseId, steps)
    }

    override fun logSteps(steps: List<HabitUiModel>) {
        val params = Bundle()
        // Descriptions are joined with commas and cut to 100 characters: steps "Walk" and "Run"
        // give "Walk,Run" and a content_type of add_habit_steps_2.
        val item = steps.joinToString(separator = ",") { it.description }
        params.putString(
            "habit_steps",
            item.substring(0, minOf(item.length, 100))
        )
        params.putString("content_type", "add_habit_steps_" + steps.size)
    }

    override fun showAddPhase() {
        findViewById<ImageButton>(R.id.addPhase).visibility = View.VISIBLE
    }

    override fun showSaveFailed() {
        showLongToast("Something went wrong. Could not save habit. Please try again.")
    }

    /**
     * A set why is quoted and shown at full opacity; none shows the "Add Why" prompt dimmed to
     * 0.8.
     */
    override fun showWhy(why: String?) {
        if (why != null) {
            findViewById<TextView>(R.id.whySummary).text = "\"$why\""
            findViewById<TextView>(R.id.whySummary).alpha = 1f
            findViewById<ImageView>(R.id.whyIcon).alpha = 1f
        } else {
            findViewById<TextView>(R.id.whySummary).text = "Add Why"
            findViewById<TextView>(R.id.whySummary).alpha = 0.8f
            findViewById<ImageView>(R.id.whyIcon).alpha = 0.8f
        }
    }

    override fun showColour(colour: ThemeColor?) {
        // A null colour falls back to green; Color.parseColor throws IllegalArgumentException on a
        // hex string it cannot read.
        val hexColour = colour?.hex ?: ThemeColor.GREEN.hex
        val colourDrawable = Color.parseColor(hexColour)

        (window).statusBarColor = colourDrawable
        findViewById<TextView>(R.id.changeColourBtn).background.let {
            (it as GradientDrawable).setColor(colourDrawable)
        }
        findViewById<Toolbar>(R.id.toolbar)
            .setBackgroundColor(colourDrawable)
        findViewById<ConstraintLayout>(R.id.viewSave)
            .setBackgroundColor(colourDrawable)
        findViewById<ConstraintLayout>(R.id.viewPickColor)
            .setBackgroundColor(colourDrawable)
        findViewById<ConstraintLayout>(R.id.viewEndDateClick)
            .setBackgroundColor(colourDrawable)
    }

    override fun showStartDate(startDate: LocalDate) {
        findViewById<TextView>(R.id.startDateSummary).text =
            HabitStats.formatDateLabel(startDate, LocalDate.now())
    }

    override fun showEndDate(endDate: LocalDate?) {
        // The delete icon appears only when there is an end date to clear; formatDateLabel is
        // given the null as well.
        findViewById<ImageView>(R.id.deleteEndDate).visibility =
            if (endDate == null) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.endDateSummary).text =
            HabitStats.formatDateLabel(endDate, LocalDate.now())
    }

    override fun lockEndDate() {
        // Hides the clear icon and swaps the row listener for an explanatory toast, replacing any
        // listener set by enableEndDateEdit.
        findViewById<ImageView>(R.id.deleteEndDate).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.viewEndDateClick).setOnClickListener {
            Toast.makeText(
                this,
                "Cannot change end date after habit has ended",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun hideAddPhase() {
        findViewById<ImageButton>(R.id.addPhase).visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow goes through handleClose, just like back.
        return if (item.itemId == android.R.id.home) {
            presenter.handleClose()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // Premium status is asked for again on every start, including return from another activity
        // such as the premium offer screen.
        presenter.updatePremiumStatus()
    }

    /**
     * The phase tabs are built last here; the phase-level show methods depend on the adapter that
     * setupPhaseTabs creates.
     */
    override fun showTrackable(habit: EditTrackableUiModel) {
        showColour(habit.colour)
        // The name field takes focus before its text is set.
        findViewById<EditText>(R.id.habitTitle).requestFocus()
        setHabitName(habit.name)
        showStartDate(habit.startDate)
        showEndDate(habit.endDate)
        showWhy(habit.why)
        setupPhaseTabs(habit.displayedPhases)
    }

    override fun showPhaseActivated(phaseId: String) {
        phaseAdapter.setCurrentPhase(phaseId)
    }

    private fun showColourDialog() {
        // A second tap while the dialog is open is ignored.
        if (colourDialog?.isShowing == true) return

        val dialogView =
            LayoutInflater.from(this).inflate(
                R.layout.dialog_colour_selector,
                findViewById(android.R.id.content),
                false
            )

        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialogStyle)
        // The title depends on the premium flag set by setPremium.
        builder.setTitle(
            if (isPremium) {
                getString(R.string.select_color_dialog_title)
            } else {
                getString(R.string.select_color_dialog_premium_required_title)
            }
        )
        builder.setView(dialogView)
        builder.setNegativeButton(android.R.string.cancel, ColourDialogCancelListener)

        // The dialog is stored before show so ColourOptionClickListener can reach it to dismiss
        // it.
        this.colourDialog = builder.create()
        this.colourDialog?.show()

        bindColourOptions(dialogView)
    }

    private fun bindColourOptions(dialogView: View) {
        // Twelve swatch view ids in the dialog layout, each paired with the ThemeColor it selects.
        val colourOptions = listOf(
            R.id.redColour to ThemeColor.RED,
            R.id.yellowColour to ThemeColor.YELLOW,
            R.id.greenColour to ThemeColor.GREEN,
            R.id.blueColour to ThemeColor.BLUE,
            R.id.purpleColour to ThemeColor.PURPLE,
            R.id.flamingoColour to ThemeColor.FLAMINGO,
            R.id.graphiteColour to ThemeColor.GRAPHITE,
            R.id.basilColour to ThemeColor.BASIL,
            R.id.tangerineColour to ThemeColor.TANGERINE,
            R.id.lavenderColour to ThemeColor.LAVENDER,
            R.id.brightPurpleColour to ThemeColor.BRIGHT_PURPLE,
            R.id.darkBlueColour to ThemeColor.DARK_BLUE
        )

        for (colourOption in colourOptions) {
            dialogView.findViewById<View>(colourOption.first).setOnClickListener(
                ColourOptionClickListener(colourOption, this, dialogView)
            )
        }
    }

    /**
     * Sends the picked colour together with the premium flag to the presenter; only premium users
     * see the dialog close, otherwise it stays open and the presenter decides what to do with the
     * choice.
     */
    private class ColourOptionClickListener(
        private val colourOption: Pair<Int, ThemeColor>,
        private val activity: EditTrackableActivity,
        private val dialogView: View
    ) : View.OnClickListener {

        override fun onClick(view: View?) {
            activity.presenter.selectColor(colourOption.second, activity.isPremium())
            if (activity.isPremium()) {
                activity.colourDialog?.dismiss()
            }
        }
    }

    /**
     * Has no open-dialog guard, so each tap builds and shows a new dialog.
     */
    private fun showPhasesInfoDialog() {
        val dialogView = LayoutInflater.from(this).inflate(
            R.layout.dialog_phases_info,
            findViewById(android.R.id.content),
            false
        )

        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialogStyle).apply {
            setTitle("Habit Phases")
            setPositiveButton(android.R.string.ok, PhasesInfoDismissListener)
            setView(dialogView)
        }
        builder.create().show()
    }

    override fun onDeletePhase(phaseId: String, position: Int) {
        presenter.deletePhaseAt(phaseId, position)
    }

    override fun close() {
        // From a notification there may be no screen beneath this one, so MainActivity is started
        // in a cleared task before finishing.
        if (fromNotification) {
            val goToMain = Intent(this, MainActivity::class.java)
            goToMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(goToMain)
        }
        finish()
    }

    override fun showPhaseActivationFailed() {
        showShortToast("Could not activate phase. Please try again later.")
    }

    override fun showDurationTooShortMessage() {
        showLongToast("Habit duration must be at least 7 days long")
    }

    override fun showDuplicateRemindersMessage() {
        showShortToast("Can not save duplicate reminders.")
    }

    override fun onStartPhase(phaseId: String) {
        presenter.activatePhase(phaseId)
    }

    /**
     * The trigger string is passed through as an extra; showPhaseLimitOffer sends the fixed
     * trigger ADD_PHASE instead.
     */
    override fun showPremiumOffer(trigger: String) {
        val goToPremium = Intent(this, PremiumOfferActivity::class.java)
        goToPremium.putExtra("EXTRA_PREMIUM_OFFER_TRIGGER", trigger)
        startActivity(goToPremium)
    }

    override fun showPhaseLimitOffer() {
        val goToPremium = Intent(this, PremiumOfferActivity::class.java).apply {
            putExtra(
                "EXTRA_PREMIUM_OFFER_TRIGGER",
                "ADD_PHASE"
            )
        }

        startActivity(goToPremium)
    }

    override fun showStartDateLockedMessage() {
        showShortToast("Start date cannot be changed for existing habit")
    }

    fun setHabitName(name: String) {
        findViewById<EditText>(R.id.habitTitle).setText(name)
    }

    /**
     * Stateless singletons, so one instance serves every dialog that uses them.
     */
    private object PhasesInfoDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private object ColourDialogCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }
}
