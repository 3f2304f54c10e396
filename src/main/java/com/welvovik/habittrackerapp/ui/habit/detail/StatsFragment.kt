/*
 * Shows statistics for one trackable habit as a list of cards in a RecyclerView. newInstance hands
 * it a Flowable of the habit, and onViewCreated subscribes to it. Each emission stores the habit,
 * has bindTrackable compute streak and strength values into fields, and lets bindAdapterItems turn
 * those fields into adapter items. The two strength-card callbacks compute completions on a
 * background thread and then update the shown card in place. A scroll listener sends
 * graphReachedEvent once, when the last child's graph becomes visible, and logs an analytics
 * event.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvovik.billing.PremiumOfferActivity
import app.core.KeyValueStore
import app.core.PurchaseStore
import app.mvp.BaseFragment
import app.core.ThemeColor
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.trackable.Streaks
import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.welvovik.habittrackerapp.di.DaggerTrackableDetailComponent
import com.welvovik.habittrackerapp.ui.TrackableStats
import com.welvovik.habittrackerapp.ui.HabitStats
import com.welvovik.habittrackerapp.ui.util.hasEnded
import com.welvovik.habittrackerapp.ui.util.hasNotEnded
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_stats.*
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import timber.log.Timber

/**
 * Shows the user statistics about an habit.
 */
class StatsFragment : BaseFragment<Nothing, Nothing>() {

    /* Dependencies */
    private var habitLoadedEvent: Flowable<Trackable>? = null
    /** The habit subscription of the current view, disposed with it. */
    private var habitSubscription: Disposable? = null
    /**
     * Filled by the Dagger injection in onCreate and read only by onHabitStrengthLastYearClicked
     * to choose between the offer screen and the stats.
     */
    @Inject lateinit var accountManager: PurchaseStore
    /* Instance vars */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Holds seven zeros until bindTrackable replaces it with HabitStats.countDonesByWeekday, and
     * is then passed to DaysCountStats.
     */
    private var streakValues = Array(7, { 0 })
    private var currentStreak = 0
    private var longestStreak = 0
    private var nextStreak: Int? = null
    private var currentStrength = 0
    private var previousStrength = 0
    private lateinit var streaks: Streaks
    /**
     * Written by bindTrackable and by both click handlers, so after a last-year click it holds
     * stats built with PeriodType.LAST_YEAR.
     */
    private var lastMonthStats: StrengthStats? = null
    /**
     * Set on the first habit emission; the click handlers and bindAdapterItems read it, so they
     * need an emission to have arrived first.
     */
    private lateinit var trackable: Trackable

    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Emits once and then completes; the adapter receives only its first element, through
     * singleElement().
     */
    private val graphReachedEvent = PublishSubject.create<Int>()
    private val adapter: StatsAdapter = StatsAdapter(
            graphReachedEvent.singleElement().toObservable(),
            this::onHabitStrengthLastMonthClicked,
            this::onHabitStrengthLastYearClicked)
    /**
     * Casts the host activity on first use, so this fragment needs to be hosted by
     * TrackableDetailActivity.
     */
    private val preferences: KeyValueStore by lazy { (activity as TrackableDetailActivity).preferences }

    companion object {
        /**
         * The Flowable is kept in a field, not in the arguments Bundle; when it is null,
         * onViewCreated subscribes to nothing and no stats are bound.
         */
        fun newInstance(habitLoadedEvent: Flowable<Trackable>): StatsFragment {
            val args = StatsFragment()
            args.habitLoadedEvent = habitLoadedEvent
            return args
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireContext().applicationContext as MainApplication

        DaggerTrackableDetailComponent.builder()
                .appComponent(app.appComponent)
                .build()
                .injectOverview(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // logViewItemEvent uses this instance, so it is assigned before the scroll listener can
        // fire.
        context?.let { firebaseAnalytics = FirebaseAnalytics.getInstance(it) }
        // Runs before the subscription so that isViewVisible has screen bounds to compare against.
        loadScreenSize()
        // Each emission rebinds every card; the subscription lives until onDestroyView disposes
        // it.
        habitSubscription = habitLoadedEvent?.subscribe({ trackable ->
            this.trackable = trackable
            bindTrackable(trackable)
        }, {
            Timber.e(it)
            Toast.makeText(context, "Something went wrong. Try again later", Toast.LENGTH_SHORT).show()
        })
    }

    override fun onDestroyView() {
        // Disposing before the view is torn down keeps later emissions from touching
        // statsRecyclerView.
        habitSubscription?.dispose()
        super.onDestroyView()
    }

    private fun onHabitStrengthLastMonthClicked() {
        Single
                .fromCallable {
                    // Runs on the computation scheduler; the result is handled on the main thread.
                    val today = LocalDate.now()
                    TrackableStats.completionsByDate(today, trackable, PeriodType.LAST_MONTH)
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ completionsByDate ->
                    lastMonthStats = StrengthStats(completionsByDate, PeriodType.LAST_MONTH)
                    // Updates the strength card's view holder directly rather than resetting the
                    // adapter's item list.
                    adapter.updateHabitStrengthCard(lastMonthStats!!, statsRecyclerView.findViewHolderForAdapterPosition(adapter.findHabitStrengthIndex())!!)
                }, {
                    Toast.makeText(context, "Something went wrong. Try again later.", Toast.LENGTH_SHORT).show()
                })
    }

    private fun onHabitStrengthLastYearClicked() {
        // Users without a purchase are sent to the offer screen, with an extra naming what
        // triggered it, and no stats are computed.
        if (!accountManager.isPurchased()) {
            val intent = Intent(context, PremiumOfferActivity::class.java)
            intent.putExtra("EXTRA_PREMIUM_OFFER_TRIGGER", "STATS_HABIT_STRENGTH_PAST_YEAR")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            Single
                    .fromCallable {
                        val today = LocalDate.now()
                        // Habits whose first phase began within the last month use the LAST_MONTH
                        // range. For example, a first phase 10 days ago has an epoch day at or
                        // after today minus one month, so LAST_MONTH is used. The StrengthStats
                        // built below is still labelled LAST_YEAR.
                        TrackableStats.completionsByDate(today, trackable, if (trackable.getFirstPhaseDate().toEpochDay() >= LocalDate.now().minusMonths(1L).toEpochDay()) PeriodType.LAST_MONTH else PeriodType.LAST_YEAR)
                    }
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ completionsByDate ->
                        lastMonthStats = StrengthStats(completionsByDate, PeriodType.LAST_YEAR)
                        adapter.updateHabitStrengthCard(lastMonthStats!!, statsRecyclerView.findViewHolderForAdapterPosition(adapter.findHabitStrengthIndex())!!)
                    }, {
                        Toast.makeText(context, "Something went wrong. Try again later.", Toast.LENGTH_SHORT).show()
                    })
        }
    }

    private fun setupRecyclerView() {
        // A layout manager is set only if none exists yet, with four items prefetched.
        if (statsRecyclerView.layoutManager == null) {
            val layoutManager = LinearLayoutManager(context)
            layoutManager.initialPrefetchItemCount = 4
            statsRecyclerView.layoutManager = layoutManager
        }
        statsRecyclerView.scrollToPosition(0)
        statsRecyclerView.adapter = adapter
        // Local to this setup call, so a new listener starts unfired.
        var scrolled = false
        // Fires the graph reached event once, when the last item's graph comes on screen
        statsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (scrolled) return
                // The last child that is laid out, not necessarily the adapter's last item; with
                // no children, getChildAt gives null and the check is skipped.
                val lastItem = recyclerView.getChildAt(recyclerView.childCount - 1)
                if (lastItem != null) {
                    val lastItemGraphStep = lastItem.findViewById<TextView>(R.id.doneValue1)
                    if (lastItemGraphStep != null && isViewVisible(lastItemGraphStep)) {
                        scrolled = true
                        // The value 0 is only a signal, and onComplete follows so the adapter's
                        // single element resolves.
                        graphReachedEvent.onNext(0)
                        graphReachedEvent.onComplete()
                        // Removing the listener stops the per-scroll view lookups once the event
                        // has been sent.
                        statsRecyclerView.removeOnScrollListener(this)
                        logViewItemEvent()
                    }
                }
            }
        })
    }

    fun bindTrackable(trackable: Trackable) {
        statsRecyclerView.scrollToPosition(0)
        val today = LocalDate.now()
        val trackableColor = ThemeColor.fromHex(trackable.hexColour)
        adapter.setTrackableColour(trackableColor)
        // A habit whose first phase date is after today gets empty streaks, and the other stats keep
        // their earlier or default values.
        if (trackable.getFirstPhaseDate() > today) streaks = Streaks(0, 0) else {
            // An ended habit is evaluated up to its end date
            val now = if (trackable.hasEnded(today)) trackable.endDate ?: today else today
            val firstDayOfWeek = getFirstDayOfWeek()
            // The fields of the progress result go into FrequencyItem: targetCount, completedCount
            // and customInterval.
            val stats = HabitStats.calculateProgress(trackable, now, startOfWeek = firstDayOfWeek)
            currentStreak = stats.targetCount // Current streak
            longestStreak = stats.completedCount // Longest streak
            nextStreak = stats.customInterval
            val metrics = HabitStats.getCurrentWeekProgress(trackable, now, firstDayOfWeek)
            currentStrength = metrics.first
            previousStrength = metrics.second
            streaks = trackable.calculateStreaks(now, firstDayOfWeek)
            streakValues = HabitStats.countDonesByWeekday(trackable)
            // Uses today and the default period, not the end date that the other stats use.
            lastMonthStats = StrengthStats(TrackableStats.completionsByDate(today, trackable), PeriodType.LAST_MONTH)
        }
        // Computed from today for every habit, including one that has not started.
        val habitStrength = HabitStats.calculateHabitStrength(today, trackable)
        bindAdapterItems(trackable, habitStrength)
    }

    // True when any part of the view lies within the screen bounds
    private fun isViewVisible(view: View): Boolean {
        // getLocationOnScreen overwrites both entries with the view's x and y.
        val out = intArrayOf(-1, -1)
        view.getLocationOnScreen(out)
        when {
            // Example: a view at x = -50 with width 40 gives -10, which is below 0, so it counts
            // as off screen.
            out[0] + view.width < 0 -> return false
            out[1] + view.height < 0 -> return false
            out[0] > screenWidth -> return false
            out[1] > screenHeight -> return false
            else -> return true
        }
    }

    private fun loadScreenSize() {
        // Runs only when a dimension is still 0, so later calls reuse the cached size.
        if (screenWidth == 0 || screenHeight == 0) {
            val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val screenSize = Point()
            val display = wm.defaultDisplay
            // If there is no display, the point stays 0 by 0 and the next call tries again.
            display?.getSize(screenSize)
            screenWidth = screenSize.x
            screenHeight = screenSize.y
        }
    }

    private fun getFirstDayOfWeek(): DayOfWeek {
        val startOfWeek = preferences.getString("start_of_week")
        // A missing value gives MONDAY; any stored value other than "monday" gives SUNDAY.
        return if (startOfWeek != null && startOfWeek != "monday") DayOfWeek.SUNDAY else DayOfWeek.MONDAY
    }
    /* Private methods */
    private fun bindAdapterItems(trackable: Trackable, i: Int) {
        val itemList = mutableListOf<DetailItem>()
        val today = LocalDate.now()
        // The frequency card is shown only for habits that have not ended.
        if (trackable.hasNotEnded(today)) {
            val freq = trackable.getCurrentPhase().frequency.frequencyType
            itemList.add(FrequencyItem(currentStreak, longestStreak, freq, nextStreak))
        }
        val habitStrengthItem = DaysCountStats(currentStrength, previousStrength, i, streakValues)
        val streakItem = TrackableSummary(trackable, streaks.current, streaks.best)
        itemList.add(streakItem)
        // The local copy lets the null check smart-cast the mutable field.
        val lastMonthStats = lastMonthStats
        // The last-month card is shown only when it has at least two strength entries.
        if (lastMonthStats != null && lastMonthStats.strengthEntries.size >= 2) itemList.add(lastMonthStats)
        itemList.add(habitStrengthItem)
        // The list order is the frequency card when present, then the summary, then last month,
        // then habit strength.
        adapter.setItems(itemList.toList())
    }

    private fun logViewItemEvent() {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "day_frequency_viewed")
        // Logged at most once per setup, because the listener that calls this removes itself
        // first.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }
}
