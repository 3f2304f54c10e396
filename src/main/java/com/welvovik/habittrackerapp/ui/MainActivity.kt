/*
 * Hosts the home screen, where a bottom navigation bar switches a three-page view pager between
 * the habit list, progress and settings, and a fourth item opens the premium offer instead of
 * changing pages. Habit rows report to this activity through HabitActionListener. Menu clicks on
 * rows build a selection shown as a contextual action mode, whose delete action removes habits on
 * an io thread. Reorders and deletes are re-published to observers as Flowables. Injection runs
 * first in onCreate, so every injected field is set before the theme, billing and layout are
 * prepared. On each start, onStart refreshes the premium tab, checks for a forced update,
 * refreshes widgets and counts daily opens for the rate-me prompt.
 */
package com.welvovik.habittrackerapp.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleObserver
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.billing.store.BillingManager
import com.welvovik.billing.store.BillingStore
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.CsvExporter
import com.welvovik.habittrackerapp.business.DoneEvent
import com.welvovik.habittrackerapp.business.TargetReference
import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.di.DaggerAppComponent
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.notifications.AlarmScheduler
import com.welvovik.habittrackerapp.notifications.RetentionNotificationType
import com.welvovik.habittrackerapp.phase.CompletedProgress
import com.welvovik.habittrackerapp.phase.Progress
import com.welvovik.habittrackerapp.status.getPhaseForDate
import com.welvovik.habittrackerapp.ui.base.BaseActivity
import com.welvovik.habittrackerapp.ui.day.HabitActionListener
import com.welvovik.habittrackerapp.ui.achievement.AchievementFragment
import com.facebook.CallbackManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.firebase.auth.FirebaseAuth
import com.welvovik.habittrackerapp.business.trackable.DoneEvent as TrackableDoneEvent
import app.analytics.event.AppFirstOpenEvent
import app.analytics.event.HabitDone14Event
import app.analytics.event.HabitDone1Event
import app.analytics.event.HabitDone30Event
import app.analytics.event.HabitDone7Event
import app.analytics.event.HabitDoneEvent
import app.tracking.CompositeTracker
import app.core.KeyValueStore
import app.experiment.Experiment
import app.experiment.FirebaseExperimentProvider
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers.io
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.activity_home.*
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import timber.log.Timber
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.Callable
import javax.inject.Inject

/**
 * Acts as its own ActionMode.Callback, so startActionMode(this) sends the contextual menu events
 * back here. It also receives billing callbacks through the BillingUpdatesListener overrides.
 */
class MainActivity : BaseActivity(), ActionMode.Callback, HabitActionListener,
    BillingManager.BillingUpdatesListener, LifecycleObserver {

    @Inject
    lateinit var analyticsManager: CompositeTracker

    @Inject
    lateinit var firebaseAbTestManager: FirebaseExperimentProvider

    @Inject
    lateinit var generalPrefs: SharedPreferences

    @Inject
    lateinit var appPreferences: KeyValueStore

    @Inject
    lateinit var billingStore: BillingStore

    /**
     * Created in onCreate only after injection, because it needs the injected analyticsManager and
     * billingStore.
     */
    private lateinit var billingManager: BillingManager
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode. onHabitMenuClicked relies
     * on this null check to start a single action mode.
     */
    private var actionMode: ActionMode? = null
    /**
     * The subjects keep no history, so a subscriber only sees reorders and deletes emitted after
     * it subscribes.
     */
    private val habitReorderedEvent = PublishSubject.create<List<TargetedHabit>>()
    private val habitDeletedEvent = PublishSubject.create<Set<TargetedHabit>>()

    private val disposables = CompositeDisposable()

    /**
     * Returning true marks the tapped item as selected. The premium item returns false, so the bar
     * keeps the current tab highlighted while the offer activity opens.
     */
    private val navigationItemListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_habit -> {
                homeViewPager.setCurrentItem(0, false)
                analyticsManager.logScreen("habit_list")
                true
            }
            R.id.navigation_progress -> {
                // Leaving the habit list ends any selection, so the contextual bar does not stay
                // over the progress page.
                finishActionMode()
                homeViewPager.setCurrentItem(1, false)

                (homeViewPager.adapter as HomePagerAdapter).refreshProgress()

                analyticsManager.logScreen("progress")

                true
            }
            R.id.navigation_settings -> {
                homeViewPager.setCurrentItem(2, false)
                analyticsManager.logScreen("settings")
                true
            }
            R.id.bottom_bar_premium_offer -> {
                startActivity(Intent(this, PremiumOfferActivity::class.java).apply {
                    putExtra("EXTRA_PREMIUM_OFFER_TRIGGER", "bottom_bar")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                false
            }
            else -> true
        }
    }

    /**
     * Each read builds a new Flowable over the same subject. BUFFER keeps events that a slow
     * subscriber has not consumed yet.
     */
    val habitDeletedEvents: Flowable<Set<TargetedHabit>>
        get() = habitDeletedEvent.toFlowable(BackpressureStrategy.BUFFER)

    val habitReorderedEvents: Flowable<List<TargetedHabit>>
        get() = habitReorderedEvent.toFlowable(BackpressureStrategy.BUFFER)

    /**
     * Both sets are filled together on menu clicks and emptied together in onDestroyActionMode,
     * which also clears the activated highlight on the views.
     */
    private var selectedTrackables: HashSet<TargetedHabit> = HashSet()
    private var selectedViews: HashSet<View> = HashSet()

    lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come first because setTheme reads the injected appPreferences. setTheme
        // must run before super.onCreate and setContentView so the chosen theme applies to the
        // inflated views.
        DaggerAppComponent.builder()
            .appComponent((applicationContext as MainApplication).appComponent)
            .build()
            .injectMainActivity(this)

        setTheme(if (appPreferences.getBoolean("is_dark_mode")) R.style.DarkTheme else R.style.LightTheme)
        super.onCreate(savedInstanceState)
        billingManager = BillingManager(this, analyticsManager, null, billingStore)
        // The onReconnected callback then re-checks premium access.
        connectBillingClient()

        initFirebaseAuth()
        setContentView(R.layout.activity_home)

        navigation.setOnNavigationItemSelectedListener(navigationItemListener)
        // Setting selectedItemId fires navigationItemListener, so startup shows page 0 and logs
        // the "habit_list" screen.
        navigation.selectedItemId = R.id.navigation_habit

        setupViewPager()
    }

    private fun initFirebaseAuth() {
        auth = FirebaseAuth.getInstance()
        CallbackManager.Factory.create()
    }

    override fun onStart() {
        super.onStart()

        // The third menu item is hidden once a purchase is stored. This check runs in onStart, so
        // coming back from the offer activity picks up a new purchase.
        navigation.menu.getItem(2).isVisible = !billingStore.isPurchased()

        checkForAppUpdate()
        AppActions.refreshWidgets(this)
        trackAppOpen()
        LocalDate.now()
    }

    private fun setupViewPager() {
        homeViewPager.adapter = HomePagerAdapter(supportFragmentManager)
    }

    private fun checkForAppUpdate() {
        val appUpdateManager = AppUpdateManagerFactory.create(this);
        // Forces an immediate update when the remote minimum version is newer than this build
        if (113 < firebaseAbTestManager.getLong(Experiment.MINIMUM_VERSION)) {
            // Request code 2345 links this flow's result to onActivityResult, which closes the
            // activity if the user cancels or the update fails.
            appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == 2) {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, 2345)
                }
            }
        }
    }

    private fun connectBillingClient() {
        billingManager.reconnect()
    }

    fun setToolbar(toolbar: Toolbar?) {
        setSupportActionBar(toolbar)
    }

    /**
     * The fragment is added on top of container and mainViewGroup is hidden. onBackPressed makes
     * it visible again before the back stack entry is popped.
     */
    fun showAchievements() {
        supportFragmentManager.beginTransaction().run {
            add(R.id.container, AchievementFragment.newInstance(), "TAG_ACHIEVEMENT_FRAGMENT")
            addToBackStack("TAG_ACHIEVEMENT_FRAGMENT")
            commit()
        }
        mainViewGroup.visibility = View.INVISIBLE
    }

    /**
     * Only logs the failure; nothing here retries the connection.
     */
    override fun onSetupFailed() {
        Timber.e("MainActivity: onBillingClientSetupFailed()")
    }

    override fun onRestoreSuccess() {
    }

    override fun onRestoreFailed() {
    }

    override fun onPurchaseComplete() {
    }

    override fun onReconnected() {
        billingManager.checkForPremiumAccess2()
    }

    /**
     * The mode is stored so that finishActionMode and the delete callbacks can end it later.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        val menuInflater = mode.menuInflater
        menuInflater.inflate(R.menu.contextual, menu)
        actionMode = mode
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

    /**
     * Returns true for every item, but only deleteHabit acts, and only after the user confirms the
     * dialog.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId == R.id.deleteHabit) {
            AlertDialog.Builder(this, R.style.CustomAlertDialogStyle).run {
                setTitle("Delete Habits")
                setMessage("These habits will be permanently deleted. This cannot be undone.")
                setNegativeButton("Cancel", null)
                setPositiveButton("Ok", DialogInterface.OnClickListener { dialogInterface, i ->
                    val trackableIds = ArrayList<String>()
                    val targetRefs = ArrayList<TargetReference>()

                    // Collects each habit's id and its own target, plus one reference for each
                    // distinct target in its phase history. For example, phases on targets A, A
                    // and B add the habit's own target, then A and B.
                    selectedTrackables.forEach { trackable ->
                        trackableIds.add(trackable.id)
                        targetRefs.add(TargetReference(trackable.targetId))
                        targetRefs.addAll(trackable.phaseHistory
                                .distinctBy { phaseEvent -> phaseEvent.phase.targetId }
                                .map { phaseEvent -> TargetReference(phaseEvent.phase.targetId) })
                    }

                    // The selection can change while the delete runs, so the io thread gets its own copy.
                    val trackablesToClear = HashSet(selectedTrackables)
                    // The streak and preference deletes share one transaction, so they succeed or
                    // fail together. clearTrackablePreferences runs after the transaction and
                    // outside it.
                    Completable.fromCallable(Callable {
                        val appDatabase = getAppDatabase()
                        appDatabase.runInTransaction(Runnable {
                            appDatabase.streakDao().deleteByIds(trackableIds)
                            appDatabase.preferenceDao().deleteAll(targetRefs)
                        })
                        clearTrackablePreferences(trackablesToClear)
                    })
                            .subscribeOn(io())
                            .observeOn(mainThread())
                            .subscribe({
                                habitDeletedEvent.onNext(selectedTrackables)
                                actionMode?.finish()
                                // Widgets are refreshed only after the database work succeeds.
                                AppActions.refreshWidgets(this@MainActivity)
                            }, {
                                // On failure the action mode still ends, so the selection is
                                // dropped and the user has to select again after the toast.
                                actionMode?.finish()
                                Timber.e(it, "Could not delete trackables")
                                showToast("Could not delete habits. Please try again later.")
                            })
                })
                show()
            }
        }
        return true
    }

    /**
     * Runs however the mode ends, whether from the close button or a finish() call. It resets both
     * selection sets and clears the view highlight.
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        selectedTrackables.clear()
        selectedViews.forEach { it.isActivated = false }
        selectedViews.clear()
        actionMode = null
    }

    fun finishActionMode() {
        actionMode?.finish()
    }

    /**
     * The first menu click starts the mode and later clicks add to the selection. Because these
     * are sets, clicking the same habit twice changes nothing.
     */
    override fun onHabitMenuClicked(itemView: View, trackable: TargetedHabit) {
        if (actionMode == null) {
            startContextualActionMode()
        }

        selectedTrackables.add(trackable)
        selectedViews.add(itemView)
    }

    /**
     * Removes the habit from the selection, and ends the mode once the selection is empty.
     */
    override fun onHabitCheckToggled(itemView: View, trackable: TargetedHabit) {
        selectedTrackables.remove(trackable)
        selectedViews.remove(itemView)
        if (selectedTrackables.isEmpty()) {
            finishActionMode()
        }
    }

    /**
     * The milestone is logged right away on the calling thread, whether or not the database write
     * that follows succeeds.
     */
    override fun onHabitUpdated(trackable: TargetedHabit, doneEvent: TrackableDoneEvent, status: Progress, date: LocalDate) {
        val checkIn = DoneEvent(trackable.id, date, doneEvent.amount)
        database.checkInDao()
                .observeCheckIns(trackable.id, date)
                .map {
                    val checkInDao = database.checkInDao()
                    // Inserts when the habit has no row for this date, otherwise updates that row
                    // with the new amount.
                    if (it.isEmpty()) {
                        checkInDao.insert(checkIn)
                    } else {
                        checkInDao.update(checkIn)
                    }
                }
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe({
                    AppActions.refreshWidgets(this)
                }, {
                    Timber.e(it, "Could not update trackable status")
                    Toast.makeText(this, "Could not update habit. Try again later", Toast.LENGTH_SHORT).show()
                })

        logMilestoneEvent(status, trackable)
    }

    /**
     * Counts done events whose amount met the daily amount of the phase active on that date. For
     * example, with 2 required per day, events with amounts 1, 2 and 3 count as 2.
     */
    private fun logMilestoneEvent(status: Progress, trackable: TargetedHabit) {
        val events = trackable.doneEvents
                .filter {
                    it.amount >= trackable.getPhaseForDate(it.date).frequency.amountPerDay
                }

        val totalCheckIns = events.size
        // Logs only when the progress is a completed CompletedProgress and the count is above the
        // one stored for this habit. Unchecking and re-checking the same day therefore logs
        // nothing new until the count grows.
        if (status is CompletedProgress && status.isCompleted() && !hasReachedCount(trackable.id, totalCheckIns)) {
            analyticsManager.logEvent(HabitDoneEvent(totalCheckIns))
            // The numbered milestone events fire only on these exact counts, while HabitDoneEvent
            // carries every new count.
            when (totalCheckIns) {
                1 -> analyticsManager.logEvent(HabitDone1Event())
                7 -> analyticsManager.logEvent(HabitDone7Event())
                14 -> analyticsManager.logEvent(HabitDone14Event())
                30 -> analyticsManager.logEvent(HabitDone30Event())
            }
            saveCompletionCount(trackable.id, totalCheckIns)
        }
    }

    /**
     * The count is stored under the habit id with a default of 0, so a habit's first completion
     * (count 1) always passes.
     */
    private fun hasReachedCount(trackableId: String, totalCheckIns: Int): Boolean {
        return generalPrefs.getInt(trackableId, 0) >= totalCheckIns
    }

    private fun saveCompletionCount(trackableId: String, totalCheckIns: Int) {
        generalPrefs.edit().putInt(trackableId, totalCheckIns).apply()
    }

    /**
     * The selection is ended before saving, so no stale selection refers to rows that have moved.
     */
    override fun onHabitsReordered(trackables: List<TargetedHabit>) {
        finishActionMode()
        saveSortOrder(trackables)
        habitReorderedEvent.onNext(trackables)

        AppActions.refreshWidgets(this)
    }

    /**
     * Writes the order as comma-joined ids, for example habits a, b and c give "a,b,c".
     */
    private fun saveSortOrder(trackables: List<TargetedHabit>) {
        getSharedPreferences("HABIT_APP_GENERAL", Context.MODE_PRIVATE).edit().run {
            putString(
                    "sort_order",
                    trackables.joinToString(",", transform = { it.id }))
            apply()
        }
    }

    private fun startContextualActionMode() {
        startActionMode(this)
    }

    /**
     * Opens are counted once per calendar day, using the epoch day as a marker. If LAST_DAY_OPENED
     * already holds today's value, a second open that day changes nothing.
     */
    private fun trackAppOpen() {
        val totalDaysOpened = generalPrefs.getInt("DAYS_OPENED", 0)
        val lastDayOpened = generalPrefs.getString("LAST_DAY_OPENED", null)
        val hasUserRatedApp = generalPrefs.getBoolean("RATED_APP", false)
        val requiredNumDays = generalPrefs.getInt("REQUIRED_NUM_DAYS_FOR_RATE_ME", 7)
        val today = LocalDate.now().toEpochDay()

        // A missing FIRST_DAY_OPENED marks the first launch. The reminder experiment check and
        // AppFirstOpenEvent run once, and today's epoch day is then stored.
        if (generalPrefs.getInt("FIRST_DAY_OPENED", 0) == 0) {
            checkFirstReminderVariant()
            analyticsManager.logEvent(AppFirstOpenEvent())
            generalPrefs.edit().putInt("FIRST_DAY_OPENED", today.toInt()).apply()
        }

        if (lastDayOpened != today.toString()) {
            // first time the app is opened today

            val numDaysOpened = totalDaysOpened + 1
            generalPrefs.edit().putInt("DAYS_OPENED", numDaysOpened).apply()
            generalPrefs.edit().putString("LAST_DAY_OPENED", today.toString()).apply()
            // The prompt is enabled only if the user has not rated and the count of distinct days
            // opened has reached the threshold, which defaults to 7. Any other new day resets the
            // flag to false.
            if (!hasUserRatedApp && numDaysOpened >= requiredNumDays) {
                generalPrefs.edit().putBoolean("SHOW_RATE_ME", true).apply()
            } else {
                generalPrefs.edit().putBoolean("SHOW_RATE_ME", false).apply()
            }
        }
    }

    /**
     * Listens for variant updates and also reads the current value at once. Either path schedules
     * the reminder when the value is true.
     */
    private fun checkFirstReminderVariant() {
        firebaseAbTestManager.observeVariants(listOf(Experiment.HABIT_FIRST_ADD_REMINDERS))
                .subscribe({
                    val experiment = it.experiment
                    if (experiment == Experiment.HABIT_FIRST_ADD_REMINDERS) {
                        if (it.value as Boolean) {
                            scheduleFirstHabitReminder()
                        }
                    }
                }, {
                    Timber.e(it, "Could not get add first habit variant")
                })

        if (firebaseAbTestManager.getBoolean(Experiment.HABIT_FIRST_ADD_REMINDERS)) {
            scheduleFirstHabitReminder()
        }
    }

    private fun scheduleFirstHabitReminder() {
        val reminderDate = LocalDateTime.now().plusMinutes(30) // Send reminder 30 minutes from now
        // Passes a local time 30 minutes after this call, so the reminder follows the first
        // launch.
        AlarmScheduler.schedule(reminderDate, RetentionNotificationType.HABIT_FIRST_ADD_REMINDER_1, this)
    }

    /**
     * Code 2345 is the in-app update flow started in checkForAppUpdate, and 1002 returns a
     * destination URI for the CSV export. Other result codes for the update flow fall through
     * without action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            2345 -> {
                when (resultCode) {
                    Activity.RESULT_CANCELED -> {
                        // Do not continue using app, force user to update
                        finish()
                    }
                    1 -> {
                        Timber.e("In app update failed")
                        finish()
                    }
                }
            }
            1002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = data?.data
                    if (uri != null) {
                        exportDataToUri(uri)
                    }
                }
            }
        }
    }

    /**
     * The CSV export runs on an io thread, and the toast is shown on the main thread once it
     * succeeds or fails.
     */
    private fun exportDataToUri(uri: Uri) {
        Completable.fromCallable(Callable {
            CsvExporter(database, this).export(Uri.parse(uri.toString()))
        })
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe({
                    Toast.makeText(this, "File saved", Toast.LENGTH_SHORT).show()
                }, {
                    Timber.e(it, "Could not export data")
                    Toast.makeText(this, "Something went wrong. Could not save data.", Toast.LENGTH_LONG).show()
                })
    }

    /**
     * Restores the main view hidden by showAchievements before the default handling pops the
     * achievement fragment.
     */
    override fun onBackPressed() {
        if (mainViewGroup.visibility == View.INVISIBLE) {
            mainViewGroup.visibility = View.VISIBLE
        }
        super.onBackPressed()
    }

    /**
     * Read from the application on each access rather than held by the activity.
     */
    private val database: AppDatabase
        get() = (applicationContext as MainApplication).database

    /**
     * Removes two keys per habit: its bare id and its last-note-date key. This runs on the io
     * thread after the delete transaction.
     */
    private fun clearTrackablePreferences(selectedTrackables: HashSet<TargetedHabit>) {
        selectedTrackables.forEach {
            appPreferences.remove(it.id)
            appPreferences.remove("last_note_added_date_${it.id}")
        }
    }

    /**
     * Runs after the base cleanup and disposes every subscription held in disposables.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }
}
