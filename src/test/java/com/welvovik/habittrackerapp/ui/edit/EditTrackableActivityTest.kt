/*
 * Drives the screen for adding and editing a habit and checks what it shows, stores and schedules.
 * The screen is reached from the Habits tab's add item or from the detail screen's Edit item.
 * Stored data is checked through the DAO and TrackableRepositoryImpl, reminders through the alarms
 * scheduled, and premium limits through the offer started instead of the action. Each test starts
 * the app with startApp, opens the edit screen from the intent the tab or detail screen started,
 * and fills it in with helpers. The helpers tap rows, open the phase's dialog fragments and
 * confirm the platform date and time pickers. Every click is followed by AppThreads idling, so
 * background work has finished before anything is read. Premium-only actions are tried first to
 * capture their offer trigger; then buy stores a token and the same action is repeated.
 */
package com.welvovik.habittrackerapp.ui.edit

import android.app.Activity
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.core.ThemeColor
import app.util.date.IdGenerator
import com.google.android.material.tabs.TabLayout
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.billing.store.SharedPreferencesBillingStore
import com.welvovik.habittrackerapp.AppThreads
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.converter.TrackableRepositoryImpl
import com.welvovik.habittrackerapp.data.mapper.ModelMapper
import com.welvovik.habittrackerapp.dayPage
import com.welvovik.habittrackerapp.domain.progress.GetRankedTrackablesUseCase
import com.welvovik.habittrackerapp.domain.progress.HabitOverviewUseCase
import com.welvovik.habittrackerapp.domain.progress.TrackableValidator
import com.welvovik.habittrackerapp.domain.progress.TrackableValidator.ValidationResult
import com.welvovik.habittrackerapp.phase.model.Frequency
import com.welvovik.habittrackerapp.phase.model.FrequencyType
import com.welvovik.habittrackerapp.startApp
import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.ui.day.DailyTrackableFragment
import com.welvovik.habittrackerapp.ui.edit2.DetailedPhaseUiModel
import com.welvovik.habittrackerapp.ui.edit2.EditTrackableUiModel
import com.welvovik.habittrackerapp.ui.edit2.FrequencyUiModel
import com.welvovik.habittrackerapp.ui.edit2.HabitQuality
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailActivity
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.store
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.DayOfWeek.FRIDAY
import org.threeten.bp.DayOfWeek.MONDAY
import org.threeten.bp.DayOfWeek.SATURDAY
import org.threeten.bp.DayOfWeek.SUNDAY
import org.threeten.bp.DayOfWeek.THURSDAY
import org.threeten.bp.DayOfWeek.TUESDAY
import org.threeten.bp.DayOfWeek.WEDNESDAY
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import java.util.Locale
import java.util.TreeSet

@RunWith(RobolectricTestRunner::class)
class EditTrackableActivityTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val today = LocalDate.now()

    @get:Rule
    val threads = AppThreads()

    /**
     * Each click idles the app's threads, so the results of background work are visible when it
     * returns.
     */
    private fun click(view: View) = view.performClick().also { threads.idle() }
    private fun Activity.click(id: Int) = click(findViewById<View>(id))
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /** Stores a purchase; the app's start clears one that the billing stand-in does not know. */
    private fun buy() = SharedPreferencesBillingStore(app.appGraph.billingPreferences).setPurchaseToken("token")

    private fun habitsTab() = startApp().get().also { threads.idle() }

    /** Taps "add" in the Habits tab menu; returns the screen that it starts. */
    private fun tapAdd(main: MainActivity): Intent {
        // Whatever the add item started is returned, whether the edit screen or the premium offer;
        // aSixthHabitNeedsPremiumAsTheBillingStoreSays relies on this.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<DailyTrackableFragment>().single()
        tab.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.add, 0)
        threads.idle()
        return shadowOf(main).nextStartedActivity
    }

    /**
     * Builds the edit screen from the captured intent and lets its loading finish before the test
     * uses it.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(EditTrackableActivity::class.java, intent).setup().also { threads.idle() }
    private fun Intent.trigger() = getStringExtra("EXTRA_PREMIUM_OFFER_TRIGGER")

    private fun EditTrackableActivity.save(name: String) {
        findViewById<EditText>(R.id.habitTitle).setText(name)
        click(R.id.done)
    }

    private fun rows(list: RecyclerView): List<View> {
        // The list is measured and laid out into a 1000 by 10000 area so every row gets a child
        // view before the rows are read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 10000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Rows of the day page of the given date in the Habits tab. */
    private fun rowsOn(main: MainActivity, date: LocalDate) = rows(main.dayPage(date).findViewById(R.id.dayHabitRecyclerView))

    private fun namesOn(main: MainActivity, date: LocalDate) = rowsOn(main, date).map { it.text(R.id.habitName) }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The page of the phase at the given position. */
    private fun EditTrackableActivity.page(position: Int) = supportFragmentManager.fragments
        .filterIsInstance<EditPhaseFragment>().last { it.requireArguments().getInt("PHASE_POSITION") == position }.requireView()
    private fun EditTrackableActivity.tabs() = findViewById<TabLayout>(R.id.editPhaseTabLayout).tabCount

    /** Taps a row of a phase page and returns the view of the dialog that it opens. */
    private inline fun <reified T : DialogFragment> EditTrackableActivity.dialog(row: View): View {
        click(row)
        // single fails if the tap opened no dialog fragment of this type, or if one of the same
        // type is still open.
        return supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()
    }
    private fun View.reminderRows(): List<View> = findViewById<ViewGroup>(R.id.phaseContainer).let { container ->
        (0 until container.childCount).map { container.getChildAt(it) }.filter { it.id == R.id.reminderContainer }
    }

    /** Sets up a reminder in its dialog: every day, or on the given days, at the given time. */
    private fun View.remind(hour: Int, vararg days: Int) {
        // With no days, the every-day option is chosen. Otherwise the weekly option is chosen, and
        // each given day id is tapped to toggle that day.
        click(findViewById(if (days.isEmpty()) R.id.reminderEveryDayOption else R.id.reminderEveryWeekOption))
        days.forEach { click(findViewById(it)) }
        click(findViewById(R.id.reminderTime))
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            // Minutes are always 30, so hour 7 shows as 7:30 AM and hour 21 as 9:30 PM.
            updateTime(hour, 30)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        click(findViewById(R.id.reminderSaveButton))
    }

    /**
     * Finds the id by name on the IO thread, then loads the whole habit with its phases through
     * the repository. single fails if the name is missing or shared by two habits.
     */
    private fun storedHabit(name: String) = TrackableRepositoryImpl(app.database, IdGenerator(), ModelMapper()).findTrackable(
        threads.io { app.database.streakDao().observeAllTrackables().blockingGet().single { it.name == name }.id }).blockingGet()

    /** Writes the habit's "why" in its dialog. */
    private fun EditTrackableActivity.why(text: String) {
        // The why text is written in the dialog that the viewPickColor row opens.
        click(R.id.viewPickColor)
        (ShadowDialog.getLatestDialog() as AlertDialog).apply {
            findViewById<EditText>(R.id.input)!!.setText(text)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        threads.idle()
    }

    private fun EditTrackableActivity.pickColour(id: Int) {
        click(R.id.changeColourBtn)
        // The id names one colour view in the dialog's palette.
        click((ShadowDialog.getLatestDialog() as AlertDialog).findViewById(id)!!)
    }

    private fun datePicker() = ShadowDialog.getLatestDialog() as DatePickerDialog
    private fun DatePickerDialog.pick(date: LocalDate) {
        // DatePicker months count from 0 while threetenbp months count from 1, so one is
        // subtracted.
        updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        threads.idle()
    }

    @Test
    fun habitAddedFromTheHabitsTabIsStoredAndShowsFromItsStartDate() {
        val main = habitsTab()
        val edit = open(tapAdd(main)).get()

        edit.why("To learn")
        // The summary shows the why text inside quotes.
        assertEquals("\"To learn\"", edit.findViewById<TextView>(R.id.whySummary).text.toString())
        edit.pickColour(R.id.redColour)
        // Without a purchase, choosing a colour starts the offer with the select_colour trigger.
        assertEquals("select_colour", shadowOf(edit).nextStartedActivity.trigger())

        // The viewSave row opens the start date picker, and the start is moved to tomorrow.
        edit.click(R.id.viewSave)
        datePicker().pick(today.plusDays(1))
        edit.click(R.id.viewEndDateClick)
        val suggested = datePicker().datePicker
        // The end date picker opens on 30 days after the chosen start: tomorrow plus 30 is today
        // plus 31.
        assertEquals(today.plusDays(31), LocalDate.of(suggested.year, suggested.month + 1, suggested.dayOfMonth))
        datePicker().pick(today.plusDays(31))
        // The delete button shows only while an end date is set.
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.deleteEndDate).visibility)
        edit.click(R.id.deleteEndDate)
        assertEquals(View.GONE, edit.findViewById<View>(R.id.deleteEndDate).visibility)

        edit.save("read")
        assertEquals("Habit added", toast())
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        val stored = threads.io { app.database.streakDao().observeAllTrackables().blockingGet().single() }
        // The name was typed as read and is stored as Read. The end date was deleted, so it is
        // stored as null.
        assertEquals(listOf("Read", "To learn", null), listOf(stored.name, stored.why, stored.endDate))
        val tab = habitsTab()
        // The habit starts tomorrow, so today's page is empty and tomorrow's page lists it.
        assertEquals(emptyList<String>(), namesOn(tab, today))
        assertEquals(listOf("Read"), namesOn(tab, today.plusDays(1)))
    }

    @Test
    fun aSixthHabitNeedsPremiumAsTheBillingStoreSays() {
        (1..5).forEach { store("habit-$it", today) }
        val main = habitsTab()

        val offer = tapAdd(main)
        assertEquals(PremiumOfferActivity::class.java.name, offer.component?.className)
        assertEquals("ADD_HABIT", offer.trigger())

        buy()
        // After buy, the same add item opens the edit screen.
        assertEquals(EditTrackableActivity::class.java.name, tapAdd(main).component?.className)
    }

    @Test
    fun phasesAreAddedUpToTheLimitsMadeCurrentAndDeleted() {
        val edit = open(tapAdd(habitsTab())).get()
        // The screen starts with one phase. The first two taps add phases and the third starts the
        // offer, so without a purchase a habit has at most 3 phases.
        repeat(3) { edit.click(R.id.addPhase) }
        assertEquals(3, edit.tabs())
        assertEquals("ADD_PHASE", shadowOf(edit).nextStartedActivity.trigger())

        // The current phase has no delete button: page 0 at first, then page 1 once it is made
        // current.
        assertEquals(View.GONE, edit.page(0).findViewById<View>(R.id.deletePhase).visibility)
        click(edit.page(1).findViewById(R.id.setActiveBtn))
        assertEquals("Current Phase", edit.page(1).text(R.id.setActiveBtn))
        assertEquals(View.GONE, edit.page(1).findViewById<View>(R.id.deletePhase).visibility)
        // Page 2 is not current, so it can be deleted, leaving 2 tabs.
        click(edit.page(2).findViewById(R.id.deletePhase))
        assertEquals(2, edit.tabs())

        buy()
        // After buy, 2 + 8 = 10 tabs and the add button hides. Deleting page 9 brings it back.
        repeat(8) { edit.click(R.id.addPhase) }
        assertEquals(10, edit.tabs())
        assertEquals(View.GONE, edit.findViewById<View>(R.id.addPhase).visibility)
        click(edit.page(9).findViewById(R.id.deletePhase))
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.addPhase).visibility)

        edit.save("Run")
        val habit = storedHabit("Run")
        // Nine phases are stored, and the phase made current on page 1 is the stored current
        // phase.
        assertEquals(9, habit.phases.size)
        assertEquals(habit.phases[1].id, habit.currentPhase.id)
    }

    /** Picks an item as a user does; the spinner reports it once laid out. */
    private fun Spinner.pick(position: Int) {
        setSelection(position)
        measure(0, 0)
        layout(0, 0, 600, 100)
        // Idling lets the dialog's reaction to the reported selection run.
        threads.idle()
    }

    /**
     * Maps each weekday to its toggle in the repeat dialog, so a test can pick today's weekday
     * whatever day it runs.
     */
    private val dayIds = mapOf(MONDAY to R.id.mondayTextView, TUESDAY to R.id.tuesdayTextView,
        WEDNESDAY to R.id.wednesdayTextView, THURSDAY to R.id.thursdayTextView, FRIDAY to R.id.fridayTextView,
        SATURDAY to R.id.saturdayTextView, SUNDAY to R.id.sundayTextView)

    @Test
    fun repeatOfAPhaseIsStoredAndDecidesTheDaysTheHabitShowsOn() {
        val screen = open(tapAdd(habitsTab()))
        val edit = screen.get()
        val repeatRow = edit.page(0).findViewById<View>(R.id.repeatRow)
        edit.dialog<RepeatFragment>(repeatRow).apply {
            // Amount per day is locked without a purchase. Tapping the field starts the offer with
            // the amount_per_day trigger, which is checked after saving.
            assertEquals(View.VISIBLE, findViewById<View>(R.id.amountPerDayLock).visibility)
            click(findViewById(R.id.amountPerDayEditText))
            click(findViewById(R.id.repeatCustomOption))
            // Picking 1 and then 0 passes through a change, so position 0 is reported as a
            // selection.
            findViewById<Spinner>(R.id.amountTypeSpinner).apply { pick(1); pick(0) }
            findViewById<EditText>(R.id.frequencyValue).setText("3")
            click(findViewById(R.id.saveRepeat))
        }
        assertEquals("amount_per_day", shadowOf(edit).nextStartedActivity.trigger())
        // Type 0 with value 3 reads as 3 days a week; below, type 1 with value 10 reads as 10 days
        // a month.
        assertEquals("3 days a week", edit.page(0).text(R.id.repeatSummary))
        edit.dialog<RepeatFragment>(repeatRow).apply {
            findViewById<Spinner>(R.id.amountTypeSpinner).pick(1)
            findViewById<EditText>(R.id.frequencyValue).setText("10")
            click(findViewById(R.id.saveRepeat))
        }
        assertEquals("10 days a month", edit.page(0).text(R.id.repeatSummary))

        buy()
        // After buy, the screen is stopped and restarted so it reads the billing state again,
        // which unlocks amount per day.
        screen.pause().stop().restart().start().resume()
        edit.dialog<RepeatFragment>(repeatRow).apply {
            click(findViewById(R.id.repeatEveryWeekOption))
            // Only today's weekday is toggled on.
            click(findViewById(dayIds.getValue(today.dayOfWeek)))
            findViewById<EditText>(R.id.amountPerDayEditText).setText("2")
            click(findViewById(R.id.saveRepeat))
        }
        assertEquals("Every " + today.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
            edit.page(0).text(R.id.repeatSummary))
        edit.save("Stretch")

        // Stored as weekly on today's weekday only, with the amount per day of 2 as the last
        // argument.
        assertEquals(Frequency(FrequencyType.WEEKLY, TreeSet(listOf(today.dayOfWeek)), null, null, 2),
            storedHabit("Stretch").currentPhase.frequency)
        val tab = habitsTab()
        // The habit repeats only on today's weekday, so it shows today and not tomorrow.
        assertEquals(listOf("Stretch"), namesOn(tab, today))
        assertEquals(emptyList<String>(), namesOn(tab, today.plusDays(1)))
    }

    @Test
    fun stepsAreAddedWithoutBlanksOrDuplicatesEditedDeletedAndStored() {
        val edit = open(tapAdd(habitsTab())).get()
        val steps = edit.dialog<StepFragment>(edit.page(0).findViewById(R.id.stepsRow))
        fun add(step: String) {
            click(steps.findViewById(R.id.addAction))
            steps.findViewById<EditText>(R.id.actionEditText).setText(step)
            click(steps.findViewById(R.id.confirmAddAction))
        }
        // A blank step is refused with a toast.
        add(" ")
        assertEquals("Nothing to add", toast())
        listOf("Buy shoes", "Warm up", "Run", "Stretch").forEach { add(it) }
        // The duplicate check ignores case: buy SHOES matches Buy shoes.
        add("buy SHOES")
        assertEquals("Action already exist", toast())
        // Four steps were added, and tapping add again starts the offer with ADD_ACTION, so a
        // fifth step needs premium.
        click(steps.findViewById(R.id.addAction))
        assertEquals("ADD_ACTION", shadowOf(edit).nextStartedActivity.trigger())

        val list = steps.findViewById<RecyclerView>(R.id.actionsRecyclerView)
        rows(list)[0].apply {
            // The same editStep button starts editing the row and then confirms the edit.
            click(findViewById(R.id.editStep))
            findViewById<EditText>(R.id.actionDescription).setText("Buy running shoes")
            click(findViewById(R.id.editStep))
        }
        // Row 3 is Stretch; deleting it leaves three steps.
        click(rows(list)[3].findViewById(R.id.deleteAction))
        assertEquals(listOf("Buy running shoes", "Warm up", "Run"), rows(list).map { it.text(R.id.actionDescription) })
        click(steps.findViewById(R.id.savePhaseButton))
        // The summary counts the steps left after the edit and delete.
        assertEquals("3 actions", edit.page(0).text(R.id.actionSummary))

        edit.save("Run")
        assertEquals(listOf("Buy running shoes", "Warm up", "Run"), storedHabit("Run").currentPhase.steps.map { it.description })
    }

    @Test
    fun remindersAreSetUpScheduledAsAlarmsAndCancelledWhenRemoved() {
        val edit = open(tapAdd(habitsTab())).get()
        // The single default reminder row is set to Mondays at 7:30.
        edit.dialog<ReminderFragment>(edit.page(0).reminderRows().single()).remind(7, R.id.monday)
        assertEquals("7:30 AM Mon", edit.page(0).reminderRows().single().text(R.id.reminderSummary))
        // Without a purchase, a second reminder starts the offer with ADD_REMINDER.
        click(edit.page(0).findViewById(R.id.addAdditionalReminder))
        assertEquals("ADD_REMINDER", shadowOf(edit).nextStartedActivity.trigger())

        buy()
        // After buy, the add button opens a dialog for a new reminder, set to every day at 9:30
        // PM.
        edit.dialog<ReminderFragment>(edit.page(0).findViewById(R.id.addAdditionalReminder)).remind(21)
        edit.dialog<ReminderFragment>(edit.page(0).reminderRows()[0]).apply {
            // Editing the first reminder adds Friday to Monday.
            click(findViewById(R.id.friday))
            click(findViewById(R.id.reminderSaveButton))
        }
        assertEquals(listOf("7:30 AM Mon and Fri", "9:30 PM Every day"),
            edit.page(0).reminderRows().map { it.text(R.id.reminderSummary) })
        edit.save("Walk")

        val reminders = storedHabit("Walk").currentPhase.reminders
        // Weekly days are stored as a set. The every-day reminder has null active days.
        assertEquals(listOf(TreeSet(listOf(MONDAY, FRIDAY)), null), reminders.map { it.activeDays })
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // Each alarm is matched by the reminder id in its PendingIntent's saved intent. single
        // fails if a reminder has no alarm or has two.
        fun alarmOf(id: String) = alarms.single { shadowOf(it.operation).savedIntent.getStringExtra("EXTRA_REMINDER_ID") == id }
        reminders.forEach { alarmOf(it.id) }

        // Opening with EXTRA_HABIT_ID loads the stored habit for editing.
        val again = open(Intent(app, EditTrackableActivity::class.java).putExtra("EXTRA_HABIT_ID", storedHabit("Walk").id)).get()
        click(again.page(0).reminderRows()[0].findViewById(R.id.deleteReminder))
        again.save("Walk")
        assertEquals(listOf(reminders[1].id), storedHabit("Walk").currentPhase.reminders.map { it.id })
        // Removing the first reminder cancels its alarm, while the second reminder's alarm stays
        // live.
        assertEquals(listOf(true, false), reminders.map { shadowOf(alarmOf(it.id).operation).isCanceled })
    }

    @Test
    fun theScreenIsBuiltAgainWhenRecreatedAndClosesAfterAFailedLoad() {
        habitsTab()
        val id = store("Walk", today)
        val edit = open(Intent(app, EditTrackableActivity::class.java).putExtra("EXTRA_HABIT_ID", id))
        // Recreated, as after the system stopped the app: the phase page is made again from the stored habit.
        val again = edit.recreate().get().also { threads.idle() }
        assertEquals("Walk" to 1, again.findViewById<EditText>(R.id.habitTitle).text.toString() to again.tabs())
        // page throws if no phase fragment was made again after the recreate, so the call itself
        // is the check.
        again.page(0)

        // A habit that cannot be loaded: the screen says so and closes; back closes it too.
        val missing = open(Intent(app, EditTrackableActivity::class.java).putExtra("EXTRA_HABIT_ID", "missing")).get()
        assertEquals("Something went wrong. Please try again later.", toast())
        missing.onBackPressed()
        // The failed load closes the screen, and back leaves it finishing.
        assertEquals(true, missing.isFinishing)
    }

    /** Taps the row in the Habits tab, then Edit on the detail screen it opens: the detail screen, its request, the edit screen. */
    private fun editFromDetail(main: MainActivity, row: View): Triple<TrackableDetailActivity, IntentForResult, EditTrackableActivity> {
        // Tapping the row starts the detail screen. It is built from that intent and idled so its
        // habit loads before Edit is chosen. The edit screen is started for a result, which the
        // tests later hand back to the detail screen.
        click(row)
        val detail = Robolectric.buildActivity(TrackableDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        threads.idle()
        shadowOf(detail).clickMenuItem(R.id.edit)
        val forResult = shadowOf(detail).nextStartedActivityForResult
        return Triple(detail, forResult, open(forResult.intent).get())
    }

    @Test
    fun editingFromTheDetailScreenLoadsTheStoredValuesSavesAndReloads() {
        val start = habitsTab()
        buy()
        val created = open(tapAdd(start)).get()
        created.pickColour(R.id.redColour)
        created.why("To learn")
        created.click(R.id.viewSave)
        datePicker().pick(today.minusDays(1))
        created.click(R.id.viewEndDateClick)
        datePicker().pick(today.plusDays(30))
        created.save("Read")
        store("Walk", today)

        val main = habitsTab()
        // Walk was also stored with a start of today, so the Read row is picked by its name.
        val (detail, forResult, edit) = editFromDetail(main, rowsOn(main, today).single { it.text(R.id.habitName) == "Read" })
        assertEquals(1000, forResult.requestCode)

        assertEquals("Read", edit.findViewById<EditText>(R.id.habitTitle).text.toString())
        assertEquals("\"To learn\"", edit.findViewById<TextView>(R.id.whySummary).text.toString())
        // The end date summary matches the one shown when the habit was made, so the stored date
        // comes back unchanged.
        assertEquals(created.findViewById<TextView>(R.id.endDateSummary).text, edit.findViewById<TextView>(R.id.endDateSummary).text)
        // The toolbar background takes the stored red colour.
        assertEquals(Color.parseColor(ThemeColor.RED.hex), (edit.findViewById<View>(R.id.toolbar).background as ColorDrawable).color)
        edit.click(R.id.viewSave)
        // For an existing habit, tapping the start date row only shows this toast.
        assertEquals("Start date cannot be changed for existing habit", toast())

        // A new phase made current today, while another habit has a phase starting today.
        val firstPhaseId = storedHabit("Read").currentPhase.id
        edit.click(R.id.addPhase)
        click(edit.page(1).findViewById(R.id.setActiveBtn))
        edit.save("Read more")
        assertEquals("Habit updated", toast())
        // Handing the edit result back to the detail screen makes it reload, which shows in the
        // new name.
        shadowOf(detail).receiveResult(forResult.intent, shadowOf(edit).resultCode, null)
        threads.idle()
        assertEquals("Read more", detail.findViewById<TextView>(R.id.detailHabitName).text.toString())
        val stored = storedHabit("Read more")
        assertEquals(listOf("Read more", "To learn", ThemeColor.RED.hex, today.plusDays(30)),
            listOf(stored.name, stored.why, stored.hexColour, stored.endDate))
        // Removing the first phase's id from all the stored ids leaves exactly one id, and it is
        // the current phase.
        assertEquals(stored.phases.map { it.id }.minus(firstPhaseId), listOf(stored.currentPhase.id))
    }

    @Test
    fun aPhaseMadeCurrentFromTheDetailScreenRulesTodayEverywhereWhileTheHabitKeepsItsStart() {
        // Started five days ago; the detail overview later reports 5 days.
        store("Walk", today.minusDays(5))
        val main = habitsTab()
        val (detail, forResult, edit) = editFromDetail(main, rowsOn(main, today).single())
        edit.click(R.id.addPhase)
        edit.dialog<RepeatFragment>(edit.page(1).findViewById(R.id.repeatRow)).apply {
            // Custom with value 3, under the default type, means 3 days a week, as in the repeat
            // test.
            click(findViewById(R.id.repeatCustomOption))
            findViewById<EditText>(R.id.frequencyValue).setText("3")
            click(findViewById(R.id.saveRepeat))
        }
        edit.dialog<StepFragment>(edit.page(1).findViewById(R.id.stepsRow)).apply {
            click(findViewById(R.id.addAction))
            findViewById<EditText>(R.id.actionEditText).setText("Lace up")
            click(findViewById(R.id.confirmAddAction))
            click(findViewById(R.id.savePhaseButton))
        }
        click(edit.page(1).findViewById(R.id.setActiveBtn))
        edit.save("Walk")
        shadowOf(detail).receiveResult(forResult.intent, shadowOf(edit).resultCode, null)
        threads.idle()

        // Today's row follows the new phase (3 days a week); the habit still shows on the days since its start.
        val tab = habitsTab()
        // No check-in today out of the new phase's 3.
        assertEquals("0/3", rowsOn(tab, today).single().text(R.id.amountText))
        assertEquals(listOf("Walk"), namesOn(tab, today.minusDays(1)))
        // Progress, the ranked list and the detail overview take the same phase as current.
        val progress = threads.io { HabitOverviewUseCase(app.database, app.appGraph.billingStore).observeHabitList().blockingGet() }
        val ranked = runBlocking { GetRankedTrackablesUseCase(app.database).getProgressData() }
        assertEquals(listOf(3, 3), listOf(progress.topHabits, ranked).map { it.single().trackable.getCurrentPhase().frequency.frequencyNumber })
        // For each view id, the first overview row that has it is read: the new phase's step and
        // the duration.
        val overview = rows(detail.findViewById(R.id.overviewRecyclerView))
        assertEquals(listOf("Lace up", "5 days"), listOf(R.id.actionDescription, R.id.overview_duration_duration_value)
            .map { id -> overview.mapNotNull { it.findViewById<TextView>(id) }.first().text.toString() })
    }

    @Test
    fun saveIsRefusedWithTheMessageOfTheFirstRuleBroken() {
        val main = habitsTab()
        buy()
        val edit = open(tapAdd(main)).get()
        // Two identical reminders, every day at 9:30.
        edit.dialog<ReminderFragment>(edit.page(0).reminderRows().single()).remind(9)
        edit.dialog<ReminderFragment>(edit.page(0).findViewById(R.id.addAdditionalReminder)).remind(9)
        // The end is set 7 days ahead and then the start 3 days ahead, so the habit spans only
        // today + 3 to today + 7.
        edit.click(R.id.viewEndDateClick)
        datePicker().pick(today.plusDays(7))
        edit.click(R.id.viewSave)
        datePicker().pick(today.plusDays(3))

        // Each save clears one broken rule and shows the next: first the name, then the duplicate
        // reminders, then the duration. Deleting the end date leaves no length to check, so the
        // last save succeeds.
        edit.save(" ")
        assertEquals("Habit name is missing", toast())
        edit.save("Read")
        assertEquals("Can not save duplicate reminders.", toast())
        click(edit.page(0).reminderRows()[1].findViewById(R.id.deleteReminder))
        edit.save("Read")
        assertEquals("Habit duration must be at least 7 days long", toast())
        edit.click(R.id.deleteEndDate)
        edit.save("Read")
        assertEquals("Habit added", toast())

        // No phase is checked before the name; the screen never lets the last phase go.
        val phase = DetailedPhaseUiModel("p", null, true, FrequencyUiModel(), FrequencyUiModel(), emptyList(),
            mutableListOf(), emptyList(), mutableListOf())
        // The model is built directly, with an empty name and an empty phase list, and passed
        // straight to the validator without going through the screen.
        val noPhases = EditTrackableUiModel("", emptyList(), mutableListOf(), phase, phase, phase, HabitQuality.GOOD, false, today)
        assertEquals(ValidationResult.MISSING_PHASES, TrackableValidator().validate(noPhases))
    }
}
