/*
 * Shows a swipeable strip of 36 day pages ending six days after today, with a tab row labelling
 * each page by short weekday and two-digit day of month. onCreateView injects dependencies and
 * attaches the presenter; onViewCreated then builds the pager, the toolbar menu and the tabs, in
 * that order, because the tabs are derived from the pager's adapter. Page index p stands for
 * latestDateShown minus (35 - p) days, so index 29 is today, and the tab list is built in the same
 * ascending order. onStart rebuilds the adapter and tabs when the calendar day has changed since
 * the last build. Toolbar items add a habit through the presenter, toggle a stored schedule
 * filter, open achievements or share the app.
 */
package com.welvovik.habittrackerapp.ui.day

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.analytics.event.AppShareEvent
import app.core.PurchaseStore
import app.mvp.BaseFragment
import app.tracking.CompositeTracker
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.di.DaggerAppComponent
import com.welvovik.habittrackerapp.phase.Day
import com.welvovik.habittrackerapp.ui.AppActions
import com.welvovik.habittrackerapp.ui.HabitStats
import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.ui.edit.EditTrackableActivity
import kotlinx.android.synthetic.main.fragment_daily_trackable.*
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import java.text.DecimalFormat
import java.util.Locale
import javax.inject.Inject

class DailyTrackableFragment : BaseFragment<HabitLimitPresenter, HabitLimitView>(), HabitLimitView {

    @Inject
    lateinit var presenter: HabitLimitPresenter
    @Inject
    lateinit var analyticsManager: CompositeTracker
    @Inject
    lateinit var remoteConfig: PurchaseStore
    @Inject
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Index of the most recently selected page, written on every page change.
     */
    private var currentPosition = 0
    private lateinit var adapter: HabitDayPagerAdapter
    /**
     * Day on which pages and tabs were last built; onStart compares it with today to detect a day
     * rollover.
     */
    private var lastRefreshDate: LocalDate = LocalDate.now()
    /**
     * Date of the last pager page, six days after today when the fragment is constructed.
     */
    private var latestDateShown: LocalDate = LocalDate.now().plusDays(DAYS_IN_FUTURE_TO_SHOW)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ensureMainActivity()
        // The pager needs its adapter before populateTabs, because setupWithViewPager creates one
        // tab per adapter page and the loop then fills those tabs.
        setupViewPager()
        setupToolbar()

        val latestDate = LocalDate.now().plusDays(DAYS_IN_FUTURE_TO_SHOW)
        val dateTabs = buildDayTabs(NUM_DAYS_PAGER, latestDate)
        populateTabs(dateTabs)
    }

    private fun setupViewPager() {
        val latestDate = LocalDate.of(latestDateShown.year, latestDateShown.monthValue, latestDateShown.dayOfMonth)

        adapter = HabitDayPagerAdapter(childFragmentManager, latestDate)

        viewPager.adapter = adapter
        // Keeps one page alive on each side of the visible one.
        viewPager.offscreenPageLimit = 1
        selectLastPage()
        val selectedPage = viewPager.currentItem
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Position 29 gives 36 - 29 - 1 = 6 days before latestDateShown, which is today;
                // position 35 gives latestDateShown itself.
                val date = latestDateShown.minusDays(NUM_DAYS_PAGER - position.toLong() - 1)
                showDayLabel(date)
                currentPosition = position
                // The refresh is posted 200 ms later on the pager and uses the captured position,
                // not currentPosition.
                viewPager.postDelayed({ adapter.refreshDay(position) }, 200)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_day)

        val context = toolbar.context
        if (context != null) {
            // The filter flag lives in the "HABIT_APP_GENERAL" file, not in the injected
            // sharedPreferences; it shows checked when unset and unchecked if no preferences
            // object comes back.
            val sharedPreferences = readPreferences(context)
            toolbar.menu.findItem(R.id.viewScheduledOnly).isChecked =
                sharedPreferences?.getBoolean("FILTER_BY_TODAY", true) ?: false
        }
        toolbar.setOnMenuItemClickListener {
            var handled = true
            when (it.itemId) {
                R.id.add -> presenter.requestAddHabit()
                R.id.viewScheduledOnly -> {
                    // A checkable menu item does not toggle itself, so the state is flipped here
                    // before it is saved.
                    it.isChecked = !it.isChecked

                    val context = toolbar.context
                    if (context != null) {
                        val sharedPreferences = readPreferences(context)
                        val editor = sharedPreferences?.edit()
                        editor?.putBoolean("FILTER_BY_TODAY", it.isChecked)
                        editor?.apply()
                    }

                    // After the flag is saved, the adapter's pages and the widgets are asked to
                    // refresh.
                    adapter.refreshFragments()
                    AppActions.refreshWidgets(toolbar.context)
                }
                R.id.viewAchievements -> (activity as MainActivity).showAchievements()
                R.id.share -> launchShareIntent()
                else -> handled = false
            }
            // Returning false for other item ids leaves the click unhandled so it can reach other
            // handlers.
            handled
        }
    }

    private fun launchShareIntent() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                Intent.EXTRA_TEXT,
                "Check out this app for creating new habits! - https://play.google.com/store/apps/details?id=com.welvovik.habittrackerapp"
            )
            type = "text/plain"
        }

        // Wraps the plain-text send intent in a chooser so the user picks the target app.
        val shareIntent = Intent.createChooser(sendIntent, "Share HabitPal via")
        startActivity(shareIntent)
        // The share event is logged as soon as the chooser starts, whether or not a share is
        // completed.
        analyticsManager.logEvent(AppShareEvent())
    }

    override fun onStart() {
        super.onStart()

        val currentDate = LocalDate.now()
        // Example: built on Monday and restarted on Tuesday, the last page moves to the next
        // Monday and everything is rebuilt; on the same day nothing changes.
        if (currentDate != lastRefreshDate) {
            latestDateShown = currentDate.plusDays(DAYS_IN_FUTURE_TO_SHOW)
            refreshTabs(latestDateShown, currentDate)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_daily_trackable, container, false)
        (activity as MainActivity).setToolbar(toolbar)
        setHasOptionsMenu(true)

        if (activity != null) {
            // Fills the @Inject fields from the application's component; it has to run before
            // attachView below, since presenter is lateinit and unset until injection.
            DaggerAppComponent
                .builder()
                .appComponent((context?.applicationContext as MainApplication).appComponent)
                .build()
                .injectDailyTrackableFragment(this)
        }
        presenter.attachView(this)

        return view
    }

    override fun onDestroyView() {
        // Pairs with attachView in onCreateView, running before the view is torn down.
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Returns numOfDays entries in ascending date order ending at latestDate, matching pager
     * indices.
     */
    private fun buildDayTabs(
        numOfDays: Int,
        latestDate: LocalDate
    ): List<Day> {
        val days = mutableListOf<Day>()
        val locale = Locale.getDefault()
        for (i in 0 until numOfDays) {
            val date = latestDate.minusDays(i.toLong())
            // Short weekday name in the device locale, upper-cased, such as "MON" in English.
            val day = date.dayOfWeek.getDisplayName(TextStyle.SHORT, locale).toUpperCase()

            // Inserting at index 0 reverses the loop order: for latestDate the 10th and three
            // days, the list is the 8th, 9th, 10th.
            days.add(0, Day(day, date))
        }

        return days
    }

    private fun ensureMainActivity() {
        val activity = activity as? MainActivity
    }

    private fun populateTabs(days: List<Day>) {
        // On refresh this recreates the tabs from the adapter, so the custom views below must be
        // set again.
        dayTabLayout.setupWithViewPager(viewPager)

        dayTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(requireContext(), R.color.white))

        val inflater = LayoutInflater.from(context)
        // Pads the day of month to two digits, so 5 becomes "05".
        val dateSymbol = DecimalFormat("00")
        // Fixed at 36, matching NUM_DAYS_PAGER; days must hold at least that many entries since
        // days[i] is read for each tab.
        val childCount: Int = 36

        for (i in 0 until childCount) {
            // The tab view only lends layout params; attachToRoot is false and the view is set as
            // the tab's customView at the end.
            val tabView = inflater.inflate(
                R.layout.tab_day,
                dayTabLayout.getTabAt(i)?.view,
                false
            )

            val dayOfWeekTextView = tabView.findViewById<TextView>(R.id.day)
            val dayOfMonthTextView = tabView.findViewById<TextView>(R.id.date)

            val date = days[i].date
            dayOfWeekTextView.text = days[i].day
            dayOfMonthTextView.text = dateSymbol.format(date.dayOfMonth)

            // Only the tab for today's date gets the bold, white highlight.
            if (date == LocalDate.now()) {
                dayOfWeekTextView.typeface = Typeface.DEFAULT_BOLD

                val white = ContextCompat.getColor(requireContext(), R.color.white)
                dayOfWeekTextView.setTextColor(white)

                dayOfMonthTextView.typeface = Typeface.DEFAULT_BOLD
            }

            dayTabLayout.getTabAt(i)?.customView = tabView
        }
    }

    // Selects today's page; the pages after it show the coming days.
    private fun selectLastPage() {
        if (viewPager.adapter != null) {
            viewPager.setCurrentItem(29, false)
        }
    }

    /**
     * Rebuilds for a new current day: the adapter takes the new last date, drops cached fragments
     * and recreates its pages, then the tabs are rebuilt from realCurrentDate.
     */
    private fun refreshTabs(latestDate: LocalDate, realCurrentDate: LocalDate) {
        adapter.updateLatestDate(latestDate)
        adapter.clearFragments()
        adapter.notifyDataSetChanged()
        lastRefreshDate = realCurrentDate

        val latestTabDate = realCurrentDate.plusDays(DAYS_IN_FUTURE_TO_SHOW)
        val dateTabs = buildDayTabs(NUM_DAYS_PAGER, latestTabDate)
        populateTabs(dateTabs)

        // Moving to 30 and back to 29 forces a real page change, so onPageSelected runs for today
        // even when 29 was already current; posting defers it until the tab layout has processed
        // the new state.
        dayTabLayout.post {
            viewPager.setCurrentItem(30, false)
            viewPager.setCurrentItem(29, false)
        }
    }

    private fun showDayLabel(date: LocalDate) {
        dayLabel.text = HabitStats.formatSelectedDate(date, LocalDate.now())
    }

    override fun onCanAddHabit() {
        val newHabitIntent = Intent(context, EditTrackableActivity::class.java)
        startActivity(newHabitIntent)
    }

    override fun onHabitLimitReached() {
        // Opens the premium offer screen, tagging the request with the trigger "ADD_HABIT".
        val premiumOfferIntent = Intent(context, PremiumOfferActivity::class.java)
            .apply { putExtra("EXTRA_PREMIUM_OFFER_TRIGGER", "ADD_HABIT") }
        startActivity(premiumOfferIntent)
    }

    override fun onLimitCheckFailed() {
        Toast.makeText(context, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show()
    }

    private fun readPreferences(context: Context): SharedPreferences? {
        return context.getSharedPreferences("HABIT_APP_GENERAL", Context.MODE_PRIVATE)
    }

    companion object {
        private const val NUM_DAYS_PAGER = 36
        /**
         * With 36 pages and six after today, today lands on index 36 - 6 - 1 = 29.
         */
        private const val DAYS_IN_FUTURE_TO_SHOW = 6L

        fun create(): DailyTrackableFragment {
            return DailyTrackableFragment()
        }
    }
}
