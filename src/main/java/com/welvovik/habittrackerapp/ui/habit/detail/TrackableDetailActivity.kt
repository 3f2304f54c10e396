/*
 * Shows the details of one habit with a three-page pager and a speed-dial button for adding notes.
 * onCreate injects dependencies, picks the light or dark theme from preferences before inflating
 * the layout, tints the bars from the intent's colour, attaches the presenter, builds the tabs and
 * speed dial, and then asks the presenter for the trackable by id. The presenter answers through
 * showTrackableDetail, which fills the header views and then pushes the trackable into a
 * BehaviorSubject that the pager adapter reads as a latest-only Flowable. A result from the edit
 * screen reloads the trackable, while a result from the note screen only emits on refreshSubject.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.Type
import com.welvovik.habittrackerapp.business.trackable.CustomHabit
import com.welvovik.habittrackerapp.business.trackable.FrequencyType
import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.welvovik.habittrackerapp.di.DaggerTrackableDetailComponent
import com.welvovik.habittrackerapp.status.getStatus
import com.welvovik.habittrackerapp.status.isAllDone
import com.welvovik.habittrackerapp.ui.edit.EditTrackableActivity
import com.welvovik.habittrackerapp.ui.util.getTotalDoneAmount
import com.welvovik.habittrackerapp.ui.util.hasEnded
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NoteDetailActivity
import com.welvovik.habittrackerapp.ui.HabitStats.Companion.formatDateLabel
import com.welvovik.habittrackerapp.ui.HabitStats.Companion.getStartOfWeek
import com.welvovik.habittrackerapp.ui.HabitStats.Companion.remainingCount
import com.google.android.material.appbar.AppBarLayout
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import io.reactivex.BackpressureStrategy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_detail_habit.*
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import app.analytics.event.ExcuseAddEvent
import app.analytics.event.MilestoneAddEvent
import app.analytics.event.NoteAddEvent
import app.tracking.CompositeTracker
import app.core.KeyValueStore
import app.core.ThemeColor
import app.core.getAttrColour
import app.mvp.BaseActivity

class TrackableDetailActivity :
    BaseActivity<TrackableDetailPresenter, TrackableDetailView>(),
    TrackableDetailView {

    /**
     * Colour currently applied; launchNoteDetailFor passes its hex to the note screen, and it
     * stays GREEN until the intent or the loaded trackable supplies another.
     */
    private var trackableColour: ThemeColor = ThemeColor.GREEN
    /**
     * Read once in onCreate; while true, applyTrackableColour leaves toolbar, status bar and app
     * bar colours to the theme.
     */
    private var isDarkMode: Boolean = false
    /**
     * Assigned from the intent in onCreate before setupTabs and loadTrackable, which both read it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var trackableId: String
    /**
     * A BehaviorSubject replays the latest trackable to each new subscriber, so pager pages that
     * subscribe after the first load still receive it.
     */
    private val trackableSubject = BehaviorSubject.create<Trackable>()
    /**
     * Emits true each time the note screen returns RESULT_OK; nothing in this class subscribes to
     * it.
     */
    internal val refreshSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * These three flags gate the speed-dial actions; while one is false, its action shows an
     * "already added for today" toast instead of opening the note screen.
     */
    internal var generalNoteAvailable = false
    internal var milestoneAvailable = false
    internal var skippedAvailable = false

    /**
     * Filled by the Dagger component in onCreate, which must run before attachView and
     * loadTrackable use it.
     */
    @Inject
    internal lateinit var presenter: TrackableDetailPresenter

    @Inject
    internal lateinit var analyticsManager: CompositeTracker

    /**
     * Supplies the dark-mode flag, the start of the week and the per-trackable date of the last
     * added note.
     */
    @Inject
    internal lateinit var preferences: KeyValueStore

    private fun loadTrackable() {
        // The presenter replies by calling showTrackableDetail on success or showError on failure.
        presenter.loadTrackable(trackableId)
    }

    override fun showError() {
        showShortToast("Something went wrong. Please try again later.")
    }

    override fun showTrackableDetail(trackable: CustomHabit) {
        // Header views are bound first, using the week start from preferences, and then the same
        // trackable is emitted to the pager pages.
        bindTrackable(trackable, getStartOfWeek(preferences))
        trackableSubject.onNext(trackable)
    }

    /**
     * Code 1000 comes from the edit screen opened in onOptionsItemSelected, and 3000 from the note
     * screen opened by launchNoteDetailFor. Any other code, or a result that is not RESULT_OK,
     * does nothing here before super is called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when {
            requestCode == 1000 && resultCode == Activity.RESULT_OK
                -> loadTrackable()
            requestCode == 3000 && resultCode == Activity.RESULT_OK
                -> refreshSubject.onNext(true)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The colour is always stored, but the views are tinted only in the light theme.
     * Color.parseColor throws IllegalArgumentException on a malformed hex string.
     */
    private fun applyTrackableColour(trackableColour: ThemeColor, darkTheme: Boolean) {
        this.trackableColour = trackableColour
        if (!darkTheme) {
            val selectedColour = Color.parseColor(trackableColour.hex)
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(selectedColour)
            window.statusBarColor = selectedColour
            findViewById<AppBarLayout>(R.id.appBar).setBackgroundColor(selectedColour)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to happen before the next line reads preferences.
        DaggerTrackableDetailComponent.builder()
                .appComponent((applicationContext as MainApplication).appComponent)
                .build()
                .injectTrackableDetailActivity(this)

        isDarkMode = preferences.getBoolean("is_dark_mode")
        // setTheme must come before setContentView so the inflated views resolve the chosen
        // theme's attributes.
        setTheme(if (isDarkMode) R.style.DarkTheme else R.style.LightTheme)

        setContentView(R.layout.activity_detail_habit)
        // A missing extra falls back to the GREEN hex; bindTrackable later reapplies the colour
        // from the trackable's own hexColour.
        applyTrackableColour(
                ThemeColor.fromHex(intent.getStringExtra("EXTRA_HEX_COLOUR") ?: ThemeColor.GREEN.hex),
                isDarkMode
        )

        // The view is attached before loadTrackable runs, so the presenter's callback has a view
        // to call.
        presenter.attachView(this)

        trackableId = intent.getStringExtra("EXTRA_HABIT_ID")

        setSupportActionBar(toolbar)
        // The title is hidden because detailHabitName shows the habit's name inside the layout.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // setupTabs reads trackableId, so it has to run after the id is assigned.
        setupTabs()
        setupSpeedDial()

        loadTrackable()
    }

    private fun setupSpeedDial() {
        // Starts hidden; onPageSelected shows it only on the third page.
        addNoteFab.hide()
        // All three actions resolve their label colours from theme attributes, so the labels
        // follow the light or dark theme.
        addNoteFab.addActionItem(
            SpeedDialActionItem
                .Builder(R.id.fab_add_skipped_note, R.drawable.ic_add_excuse)
                .setLabel("Add Skipped Reason")
                .setLabelBackgroundColor(getAttrColour(this, R.attr.cardColor))
                .setLabelColor(getAttrColour(this, R.attr.normalTextColor))
                .setTheme(R.style.FabRed)
                .create()
        )
        addNoteFab.addActionItem(
            SpeedDialActionItem
                .Builder(R.id.fab_add_milestone, R.drawable.ic_milestone)
                .setLabel("Add Milestone")
                .setLabelBackgroundColor(getAttrColour(this, R.attr.cardColor))
                .setLabelColor(getAttrColour(this, R.attr.normalTextColor))
                .setTheme(R.style.FabGold)
                .create()
        )
        addNoteFab.addActionItem(
            SpeedDialActionItem
                .Builder(R.id.fab_add_general_note, R.drawable.ic_fab_add_note)
                .setLabel("Add Note")
                .setLabelBackgroundColor(getAttrColour(this, R.attr.cardColor))
                .setLabelColor(getAttrColour(this, R.attr.normalTextColor))
                .setTheme(R.style.FabBlue)
                .create()
        )
        // Each action opens the note screen and closes the dial only when its flag is true;
        // otherwise a toast appears and the dial stays open. Returning true marks the selection as
        // handled.
        addNoteFab.setOnActionSelectedListener { actionItem ->
            when (actionItem.id) {
                R.id.fab_add_general_note -> {
                    if (generalNoteAvailable) {
                        analyticsManager.logEvent(NoteAddEvent())
                        launchNoteDetailFor(Type.GENERAL.value)
                        addNoteFab.close()
                    } else {
                        showLongToast("Note already added for today")
                    }
                }
                R.id.fab_add_milestone    -> {
                    if (milestoneAvailable) {
                        analyticsManager.logEvent(MilestoneAddEvent())
                        launchNoteDetailFor(Type.MILESTONE.value)
                        addNoteFab.close()
                    } else {
                        showLongToast("Milestone already added for today")
                    }
                }
                R.id.fab_add_skipped_note -> {
                    if (skippedAvailable) {
                        analyticsManager.logEvent(ExcuseAddEvent())
                        launchNoteDetailFor(Type.SKIPPED.value)
                        addNoteFab.close()
                    } else {
                        showLongToast("Skipped reason already added for today")
                    }
                }
            }
            true
        }
    }

    /**
     * Request code 3000 routes the result back to onActivityResult, which signals refreshSubject
     * on RESULT_OK.
     */
    private fun launchNoteDetailFor(type: String) {
        val intent = Intent(this, NoteDetailActivity::class.java)
        intent.putExtra("com.welvovik.NOTE_TYPE", type)
        intent.putExtra("com.welvovik.EXTRA_TRACKABLE_COLOUR", trackableColour.hex)
        intent.putExtra("com.welvovik.HABIT_ID", this.trackableId)
        startActivityForResult(intent, 3000)
    }

    private fun setupTabs() {
        // The icons are set again in post, which runs after this method finishes, so they land on
        // the tabs as they stand once the adapter is attached.
        tabLayout.setupWithViewPager(detailViewPager)
        tabLayout.post {
            tabLayout.getTabAt(0)?.setIcon(R.drawable.ic_agenda)
            tabLayout.getTabAt(1)?.setIcon(R.drawable.ic_detail_stats)
            tabLayout.getTabAt(2)?.setIcon(R.drawable.ic_tab_notes)
        }
        tabLayout.addTab(tabLayout.newTab().apply { setIcon(R.drawable.ic_agenda) })
        tabLayout.addTab(tabLayout.newTab().apply { setIcon(R.drawable.ic_detail_stats) })
        tabLayout.addTab(tabLayout.newTab().apply { setIcon(R.drawable.ic_tab_notes) })

        // BackpressureStrategy.LATEST keeps only the newest trackable when a subscriber falls
        // behind, dropping older ones.
        detailViewPager.adapter =
            DetailPagerAdapter(supportFragmentManager, trackableSubject.toFlowable(BackpressureStrategy.LATEST), trackableId)

        // With a limit of 2 from the middle page, the fragments of all three pages stay alive.
        detailViewPager.offscreenPageLimit = 2
        // Opens on the middle page.
        detailViewPager.currentItem = 1

        detailViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // On the first two pages the scroll behaviour is removed and the button is hidden
            // after 200 ms. On the third page the snackbar-aware behaviour is restored and the
            // button is shown after 250 ms.
            override fun onPageSelected(position: Int) {
                if (position == 0 || position == 1) {
                    (addNoteFab.layoutParams as CoordinatorLayout.LayoutParams).behavior =
                            null
                    detailViewPager.postDelayed({
                        addNoteFab.hide()
                    }, 200)
                } else {
                    (addNoteFab.layoutParams as CoordinatorLayout.LayoutParams).behavior =
                            SpeedDialView.ScrollingViewSnackbarBehavior()
                    // The stored value is an epoch day: for example, a stored 19000 against a
                    // current 19001 differs, so the dial opens by itself.
                    tabLayout.postDelayed({
                        addNoteFab.show()
                        // Offered again only if no note was added today
                        if (preferences.getLong("last_note_added_date_$trackableId") !=
                                LocalDate.now().toEpochDay()) {
                            addNoteFab.open()
                        }
                    }, 250)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_detail, menu)
        return true
    }

    /**
     * The edit item opens the edit screen with code 1000, whose OK result reloads the trackable;
     * every item still falls through to super, which supplies the return value.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        with(item) {
            if (itemId == R.id.edit) {
                val intent = Intent(
                    this@TrackableDetailActivity,
                    EditTrackableActivity::class.java
                )
                intent.putExtra("EXTRA_HABIT_ID", trackableId)
                startActivityForResult(intent, 1000)
            }
            super.onOptionsItemSelected(item)
        }

    private fun bindTrackable(trackable: Trackable, startOfWeek: DayOfWeek) {
        // Reapplies the colour from the loaded trackable, replacing the one taken from the intent.
        applyTrackableColour(
            ThemeColor.fromHex(trackable.hexColour),
            isDarkMode
        )

        detailHabitName.text = trackable.name

        if (trackable.hasEnded(LocalDate.now())) {
            addNoteFab.visibility = View.GONE
        }

        // Later checks use this single date, while the check just above and remainingCount call
        // LocalDate.now again.
        val dateToday = LocalDate.now()

        if (!trackable.hasEnded(dateToday)) {
            // The summary is built from the frequency of the trackable's current phase only.
            val (type, frequencyNumber) = trackable.getCurrentPhase().frequency.let { it.frequencyType to it.frequencyNumber }
            val builder = StringBuilder()

            when (type) {
                FrequencyType.AMOUNT_PER_WEEK, FrequencyType.AMOUNT_PER_MONTH -> {

                    // remainingCount gives how many are still due in the current week or month,
                    // with weeks beginning at startOfWeek.
                    val remaining =
                            remainingCount(
                                    trackable,
                                    LocalDate.now(),
                                    startOfWeek
                            )
                    // Completed equals the target minus remaining: a weekly target of 5 with 2
                    // remaining gives "This week: 3 done - 2 remaining". A null target gives 0
                    // done.
                    val completed = (frequencyNumber ?: remaining) - remaining
                    when (type) {
                        FrequencyType.AMOUNT_PER_WEEK -> builder.append("This week: ")
                        FrequencyType.AMOUNT_PER_MONTH -> builder.append("This month: ")
                        else -> {}
                    }

                    if (remaining == 0) {
                        builder.append(" All done!")
                    } else {
                        builder.append("$completed done")
                        builder.append(" - ${remaining} remaining")
                    }
                }
                FrequencyType.DAILY -> {
                    builder.append("Today: ")
                    // For daily habits, isAllDone decides "Done!"; otherwise the count from
                    // getStatus picks the wording below.
                    val amountDone = trackable.getStatus().amountDone
                    if (trackable.isAllDone(dateToday)) {
                        builder.append("Done!")
                    } else {
                        when {
                            // More than 1 gives the plural and exactly 1 the singular. Zero or
                            // less reads "Failed" if lastTodayFailed is before today, otherwise "Not
                            // done".
                            amountDone > 1  -> "Done $amountDone times"
                            amountDone > 0  -> "Done $amountDone time"
                            trackable.lastTodayFailed?.isBefore(
                                dateToday
                            ) == true -> "Failed"
                            else        -> "Not done"
                        }.let(builder::append)
                    }
                }
                else                                                      -> {
                }
            }
            // For frequency types other than the three handled, builder stays empty, so the
            // summary is shown with no text.
            frequencySummaryDescription.apply {
                visibility = View.VISIBLE
                text = builder.toString()
            }
        } else {
            frequencySummaryDescription.visibility = View.GONE
        }

        // A null endDate hides this summary entirely.
        trackable.endDate?.let { date ->
            endedSummary.apply {
                // A habit that has ended shows its total and an inclusive day span: a first phase
                // on epoch day 100 and an end on day 129 gives "30 days".
                visibility = View.VISIBLE
                if (trackable.hasEnded(dateToday)) {
                    text = "Ended ${
                        formatDateLabel(
                                date,
                                dateToday
                        )
                    } - ${trackable.getTotalDoneAmount()} Done in ${date.toEpochDay() - trackable.getFirstPhaseDate().toEpochDay() + 1} days"
                } else {
                    // Counts whole days from today to the end date: an end 20 days away gives 20,
                    // and an end date of today gives 0.
                    val daysRemaining =
                            (date.toEpochDay() - dateToday.toEpochDay()).toInt()
                    // Only an end more than 14 days away switches to the normal typeface; nearer
                    // ends keep whatever typeface the view already has.
                    if (daysRemaining > 14) {
                        setTypeface(null, Typeface.NORMAL)
                    }
                    text = if (daysRemaining == 0) {
                        "Habit ends today"
                    } else {
                        // The plural resource picks its wording from daysRemaining and also
                        // formats that same number into the text.
                        resources.getQuantityString(R.plurals.days_remaining, daysRemaining, daysRemaining)
                    }
                }
            }
        } ?: run {
            // With no end date, the ended summary stays hidden.
            endedSummary.visibility = View.GONE
        }
    }
}
