/*
 * Exercises the Settings tab row by row against the real preferences, billing store and intents
 * the app uses. Each test opens the app through startApp, selects the Settings tab, and finds rows
 * by their title text; the tall-screen qualifier keeps every row laid out as a child of the list.
 * A purchase is simulated by writing a SKU and token to the activity's billing store. Results are
 * read back from the preferences file, from Robolectric's shadows for toasts, dialogs, broadcasts
 * and started activities, and from the export file.
 */
package com.welvovik.habittrackerapp.ui.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.DoneEvent
import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.business.Type
import com.welvovik.habittrackerapp.data.database.NoteRepositoryImpl
import com.welvovik.habittrackerapp.startApp
import com.welvovik.habittrackerapp.ui.HabitStats
import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.offMain
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.store
import com.welvovik.habittrackerapp.ui.vibrate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import java.io.File

/** Each job starts the app from its launcher intent, taps Settings in the bottom bar, then taps the rows. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class SettingsFragmentTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * The preferences file the settings write to; tests read it to check what a tap stored.
     */
    private val habitPrefs = app.getSharedPreferences("HABIT_APP_GENERAL", Context.MODE_PRIVATE)
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter, not a saved value: when dark mode recreates the activity, the controller hands
     * back the new instance.
     */
    private val activity get() = controller.get()

    /**
     * Runs everything queued on the main looper, so clicks, and the dialogs or restarts they post,
     * have finished.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openSettings() {
        controller = startApp()
        activity.findViewById<View>(R.id.navigation_settings).performClick()
        idle()
    }

    /**
     * Only rows attached to the list show up as its children.
     */
    private fun rows() = activity.findViewById<RecyclerView>(R.id.settingsRecyclerView).children.toList()

    /**
     * Exactly one row must carry [title]; single throws otherwise.
     */
    private fun row(title: String) = rows().single { it.findViewById<TextView>(R.id.settingItemTitle).text == title }

    private fun subtitle(title: String) = row(title).findViewById<TextView>(R.id.settingItemSubtitle).text.toString()

    private fun tap(title: String) {
        row(title).performClick()
        idle()
    }

    /** A purchase as the billing module stores it once Play confirms it. */
    private fun buy(sku: String) = activity.billingStore.run {
        // Writing both values is how the app learns of a purchase; the SKU is also what the
        // Membership subtitle reports.
        setSku(sku)
        setPurchaseToken("token-$sku")
    }

    /**
     * Pops the next activity started through the application, or null once none are left; each
     * call consumes one.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    /**
     * The offer screen must be the started activity and must carry [trigger]; null means no
     * trigger extra was sent.
     */
    private fun assertOffer(trigger: String?) = nextStarted().run {
        assertEquals(PremiumOfferActivity::class.java.name, component?.className)
        assertEquals(trigger, getStringExtra("EXTRA_PREMIUM_OFFER_TRIGGER"))
    }

    @Test
    fun startOfWeekDialogStoresTheDayTheRowShowsItAndWeeksFollowIt() {
        openSettings()
        assertEquals("Monday", subtitle("Start of Week"))

        tap("Start of Week")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks item 1 of the day list as a tap would; the checks below show that item 1 is
        // Sunday.
        dialog.listView.run { performItemClick(adapter.getView(1, null, this), 1, 1L) }
        idle()

        assertFalse(dialog.isShowing)
        assertEquals("Sunday", subtitle("Start of Week"))
        // The day is stored in lower case under start_of_week.
        assertEquals("sunday", habitPrefs.getString("start_of_week", null))
        // The day list, the detail stats and the streaks read the first day of the week from the same store.
        assertEquals(DayOfWeek.SUNDAY, HabitStats.getStartOfWeek(app.appComponent.preferenceStore))
        tap("Start of Week")
        // Reopened, the dialog marks the saved day as checked.
        assertEquals(1, (ShadowDialog.getLatestDialog() as AlertDialog).listView.checkedItemPosition)
    }

    @Test
    fun darkModeWithoutPremiumStaysOffAndOpensTheOfferWithPremiumItRecreatesDarkAndTellsTheWidget() {
        openSettings()
        // Without a purchase the tap only opens the offer and stores nothing.
        tap("Dark Mode")
        assertOffer("dark_mode")
        assertFalse(habitPrefs.getBoolean("is_dark_mode", false))
        // After a pause and resume, the switch must still read off.
        controller.pause().resume()
        idle()
        assertFalse(row("Dark Mode").findViewById<SwitchMaterial>(R.id.settingItemSwitch).isChecked)

        buy("df_lt_1911_1995")
        // Cleared so that the only broadcast left after the tap is the widget's, which single()
        // below requires.
        shadowOf(app).clearBroadcastIntents()
        val light = activity
        // With premium, the tap stores dark mode and recreates the activity, so [activity] returns
        // a new instance afterwards.
        tap("Dark Mode")

        assertTrue(habitPrefs.getBoolean("is_dark_mode", false))
        assertNotSame(light, activity)
        // The colour is resolved from the new activity's theme, showing it was recreated with the
        // dark one.
        val cardColor = TypedValue().also { activity.theme.resolveAttribute(R.attr.cardColor, it, true) }
        assertEquals(0xFF1E1E1E.toInt(), cardColor.data)
        // The widget provider gets an explicit broadcast so placed widgets redraw in the new
        // colours.
        val widget = shadowOf(app).broadcastIntents.single()
        assertEquals("com.welvovik.habittrackerapp.widget.DARK_MODE_REFRESH_VIEW_ACTION", widget.action)
        assertEquals("com.welvovik.habittrackerapp.widget.TrackerAppWidgetProvider", widget.component?.className)
    }

    @Test
    fun hapticFeedbackToggleIsStoredWhereTheVibrationReadsIt() {
        openSettings()
        val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val switch = row("Haptic Feedback").findViewById<SwitchMaterial>(R.id.settingItemSwitch)
        // Haptic feedback is on by default.
        assertTrue(switch.isChecked)

        tap("Haptic Feedback")
        // Both the switch and the stored flag must be off; the default of true makes a missing key
        // fail.
        assertFalse(switch.isChecked || habitPrefs.getBoolean("haptic_feedback_enabled", true))
        // vibrate() reads the same flag, so with the flag off the vibrator stays idle.
        View(activity).vibrate()
        assertFalse(shadowOf(vibrator).isVibrating)

        // A tap on the switch itself, after the row was tapped, turns it back on.
        switch.performClick()
        // Here the default is false, so only a stored true passes.
        assertTrue(switch.isChecked && habitPrefs.getBoolean("haptic_feedback_enabled", false))
        View(activity).vibrate()
        assertTrue(shadowOf(vibrator).isVibrating)
    }

    /** Taps Export Data, then hands the picked document back to the activity as the picker does. */
    private fun exportTo(file: File) {
        tap("Export Data")
        // The tap must start the create-document picker for a CSV file named with today's date.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1002, picker.requestCode)
        assertEquals(Intent.ACTION_CREATE_DOCUMENT to "text/csv", picker.intent.action to picker.intent.type)
        assertEquals("Habit Tracker-${LocalDate.now()}.csv", picker.intent.getStringExtra(Intent.EXTRA_TITLE))
        // A file Uri is handed back as the picker's result, so the test can read what was written.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The file is written off the main thread, so the looper is run repeatedly for up to ten
        // real seconds until a toast appears.
        val end = System.currentTimeMillis() + 10_000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        assertEquals("File saved", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun exportDataNeedsPremiumThenWritesTheRowsSortedByDateOrShowsThatThereIsNoData() {
        openSettings()
        tap("Export Data")
        // Export's trigger is upper case, unlike dark_mode.
        assertOffer("EXPORT_DATA")

        buy("df_mt_1911_3")
        val file = File(app.filesDir, "export.csv")
        exportTo(file)
        // With an empty database, a dialog says there is nothing to export, and the file is absent
        // or empty.
        assertEquals("No data to export", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alertTitle).text)
        assertFalse(file.exists() && file.length() > 0)

        val run = store("Run", LocalDate.of(2024, 1, 1))
        // A name with a comma and quotes checks the CSV quoting.
        val read = store("Read, \"daily\"", LocalDate.of(2024, 1, 1))
        val day = LocalDate.of(2024, 3, 4)
        // Run is done on the 6th and Read on the 4th; Run gets a milestone note on the 5th and a
        // general note on the 6th, and Read gets a skip reason on the 4th.
        offMain {
            app.database.checkInDao().insert(DoneEvent(run, day.plusDays(2), 1))
            app.database.checkInDao().insert(DoneEvent(read, day, 1))
            val notes = NoteRepositoryImpl(app.database)
            notes.insertNote(Note("n1", run, "Felt \"great\"", Type.GENERAL, day.plusDays(2))).blockingAwait()
            notes.insertNote(Note("n2", run, "10 km", Type.MILESTONE, day.plusDays(1))).blockingAwait()
            val excuse = Note("n3", read, "Rain", Type.SKIPPED, null)
            // skipNote ties the stored excuse to Read on the 4th.
            notes.insertNote(excuse).andThen(notes.skipNote(excuse, day, read)).blockingAwait()
        }
        // Clears the first export's toast; otherwise the wait loop in exportTo would end at once.
        ShadowToast.reset()
        exportTo(file)
        // Rows come out by date, one per habit and day. Text fields are quoted with inner quotes
        // doubled, so Read, "daily" becomes "Read, ""daily""". The 5th has only Run's milestone,
        // so Done is No. Read's skip reason shares the 4th with its done event.
        assertEquals(listOf(
            "Date,Habit,Done,Note,Milestone,Skipped Reason",
            "2024-03-04,\"Read, \"\"daily\"\"\",Yes,\"\",\"\",\"Rain\"",
            "2024-03-05,\"Run\",No,\"\",\"10 km\",\"\"",
            "2024-03-06,\"Run\",Yes,\"Felt \"\"great\"\"\",\"\",\"\""
        ), file.readLines())
    }

    @Test
    fun membershipRowOffersTheUpgradeUntilPremiumThenShowsTheSubscription() {
        openSettings()
        // Before a purchase, the upgrade row comes first, above Membership.
        assertEquals(listOf("Upgrade to Premium", "Membership"),
            rows().take(2).map { it.findViewById<TextView>(R.id.settingItemTitle).text.toString() })
        assertEquals("Active: Basic", subtitle("Membership"))
        tap("Upgrade to Premium")
        assertOffer(null)

        buy("df_yr_1911_12")
        // A pause and resume rebuilds the list with the purchase.
        controller.pause().resume()
        idle()
        // The upgrade row is gone, so Membership is now first.
        assertEquals("Membership", rows().first().findViewById<TextView>(R.id.settingItemTitle).text)
        assertEquals("Active: Yearly premium subscription", subtitle("Membership"))
    }

    @Test
    fun rateShareFeedbackBugAndPrivacyRowsStartTheirIntents() {
        openSettings()
        tap("Send Feedback")
        // With no app that takes mailto, feedback shows a toast and starts nothing.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No email app found."))
        assertNull(nextStarted())
        val mailApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail" } }
        // Registering a mail app lets the later feedback and bug taps resolve.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp)

        tap("Rate App")
        // Rate App opens the store page and also records that the user rated.
        assertEquals("market://details?id=com.welvovik.habittrackerapp", nextStarted().dataString)
        assertTrue(habitPrefs.getBoolean("RATED_APP", false))

        tap("Share App")
        // Share starts a chooser, with the send intent wrapped in its EXTRA_INTENT.
        val share = nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.welvovik.habittrackerapp"))

        tap("Send Feedback")
        nextStarted().run {
            assertEquals(Intent.ACTION_SENDTO to "mailto:", action to dataString)
            assertEquals("Feedback", getStringExtra(Intent.EXTRA_SUBJECT))
        }
        tap("Report Bug")
        // Bug reports use the same mail path with their own subject.
        assertEquals("Report Bug", nextStarted().getStringExtra(Intent.EXTRA_SUBJECT))

        tap("Privacy Policy")
        assertEquals("http://www.habits.example/privacy_policy.html", nextStarted().dataString)
        // Nothing else was started, so each tap launched exactly one activity.
        assertNull(nextStarted())
    }
}
