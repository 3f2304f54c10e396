/*
 * Holds test helpers shared by the app's Robolectric tests. A JUnit rule moves Rx background work
 * onto one executor thread, and two functions start the main screen and find a day's page in it.
 * The rule installs its scheduler handlers before each test and resets them after. Waiting for
 * background work then goes through its idle and io.
 */
package com.welvovik.habittrackerapp

import android.os.Looper
import android.view.View
import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.ui.day.DailyTrackableFragment
import com.welvovik.habittrackerapp.ui.day.DayFragment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.threeten.bp.LocalDate
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A rule that runs the app's Rx io work (and its computation work too, if [computationToo]) on one background thread
 * for the test, then resets the schedulers. Room refuses the main thread, and with one thread a test can wait until
 * its queue is empty: [idle] does that [rounds] times, each time running the main looper after it (for [step] of its
 * clock if given, else what is due now), so that the work the two hand each other gets done.
 */
open class AppThreads(private val computationToo: Boolean = false, private val rounds: Int = 4,
                      private val step: Duration? = null) : ExternalResource() {
    /**
     * A single thread runs tasks in submission order, which lets an empty task mark the point
     * where all earlier work is done.
     */
    private val thread = Executors.newSingleThreadExecutor()

    override fun before() {
        // Every later Schedulers.io() call returns this executor's scheduler for the length of the
        // test.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(thread) }
        if (computationToo) RxJavaPlugins.setComputationSchedulerHandler { Schedulers.from(thread) }
    }

    override fun after() {
        // reset clears every Rx plugin hook, not only the ones set here; shutdown lets queued
        // tasks finish but refuses new ones.
        RxJavaPlugins.reset()
        thread.shutdown()
    }

    /** Runs [block] on the io thread, after the work queued there before it, and returns its result. */
    fun <T> io(block: () -> T): T = thread.submit(Callable(block)).get(1, TimeUnit.MINUTES)

    /**
     * Rounds are needed because main-thread callbacks can queue new io work that posts back again.
     * With the default of four, four io-then-main hand-offs complete.
     */
    fun idle() = repeat(rounds) {
        io {}
        val looper = shadowOf(Looper.getMainLooper())
        // idleFor advances the looper's clock by step and runs tasks delayed up to then; idle runs
        // only tasks already due.
        if (step == null) looper.idle() else looper.idleFor(step)
    }
}

/** Starts the app from its launcher intent (created, started and resumed): the Habits tab shows. */
fun startApp(): ActivityController<MainActivity> = RuntimeEnvironment.getApplication().let { app ->
    Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
}

/** The Habits tab's page of the given day. */
fun MainActivity.dayPage(date: LocalDate): View =
    supportFragmentManager.fragments.filterIsInstance<DailyTrackableFragment>().single().childFragmentManager.fragments
        .filterIsInstance<DayFragment>().single { it.requireArguments().getLong("KEY_TIME_STAMP") == date.toEpochDay() }
        .requireView()
