/*
 * Launches the app the way Android does and checks the home screen. It checks the tab and day
 * shown after a fresh install, switching between tabs from the bottom navigation, and the premium
 * item that starts the offer screen until a stored purchase hides it. launchFromLauncherIntent
 * builds whichever activity the manifest names for launch, and every test reaches MainActivity
 * through the controller it returns. The local API server starts before each launch and shuts down
 * only after the activity is destroyed, so its life covers each test's activity.
 */
package com.welvovik.habittrackerapp.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.ui.day.DailyTrackableFragment
import com.welvovik.habittrackerapp.ui.progress.ProgressFragment
import com.welvovik.habittrackerapp.ui.purchase.SettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.threeten.bp.LocalDate
import standin.api.LoopbackApiServer

/**
 * Starts the app as Android does: the launcher intent that the manifest declares, resolved by the package manager,
 * started in the application that the manifest names (MainApplication).
 */
fun launchFromLauncherIntent(): ActivityController<out Activity> {
    val app = RuntimeEnvironment.getApplication()
    // The !! makes a manifest without a launch entry fail here, at the start of the test, instead
    // of later inside Robolectric.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(intent.component!!.className) as Class<out Activity>
    val controller = Robolectric.buildActivity(launcher, intent).setup()
    // Drains what setup posted to the main looper, such as fragment transactions, so callers see a
    // settled screen.
    shadowOf(Looper.getMainLooper()).idle()
    return controller
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val server = LoopbackApiServer()
    private lateinit var controller: ActivityController<out Activity>
    /**
     * A getter, so every use reads the controller assigned in start. The cast fails if the launch
     * resolved to some other activity.
     */
    private val activity get() = controller.get() as MainActivity
    private val navigation get() = activity.findViewById<BottomNavigationView>(R.id.navigation)
    private val homePager get() = activity.findViewById<ViewPager>(R.id.homeViewPager)

    @Before
    fun start() {
        server.start()
        controller = launchFromLauncherIntent()
    }

    @After
    fun stop() {
        // The activity is taken down before the server stops, so nothing the activity still runs
        // is left calling a stopped server.
        controller.pause().stop().destroy()
        server.shutdown()
    }

    private fun select(item: Int) {
        // Setting selectedItemId runs the same listener as a tap. Idling the main looper then lets
        // the page change and fragment updates land before the asserts.
        navigation.selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * single fails unless exactly one fragment is both visible and marked user-visible. That is
     * how the current page is told apart from the neighbouring pages the ViewPager keeps alive.
     */
    private fun currentPage() = activity.supportFragmentManager.fragments.single { it.isVisible && it.userVisibleHint }

    @Test
    fun aFreshInstallStartsOnTheHabitsTabAtToday() {
        val app = activity.application as MainApplication
        assertEquals(11, app.database.openHelper.writableDatabase.version)
        val prefs = app.getSharedPreferences("HABIT_APP_GENERAL", Context.MODE_PRIVATE)
        assertEquals(113, prefs.getInt("APP_INSTALL_VERSION", 0))

        assertEquals(R.id.navigation_habit, navigation.selectedItemId)
        assertEquals(0, homePager.currentItem)
        val habits = currentPage() as DailyTrackableFragment
        val days = habits.requireView().findViewById<ViewPager>(R.id.viewPager)
        // 36 day pages in all; HabitsTabTest places today at position 29 of them.
        assertEquals(36, days.adapter!!.count)
        // instantiateItem hands back the fragment already made for the current position, which
        // gives access to the arguments it was built with.
        val today = days.adapter!!.instantiateItem(days, days.currentItem) as androidx.fragment.app.Fragment
        assertEquals(LocalDate.now().toEpochDay(), today.requireArguments().getLong("KEY_TIME_STAMP"))
    }

    @Test
    fun progressAndSettingsOpenFromTheBottomBar() {
        select(R.id.navigation_progress)
        assertEquals(1, homePager.currentItem)
        assertTrue(currentPage() is ProgressFragment)

        select(R.id.navigation_settings)
        assertEquals(2, homePager.currentItem)
        assertTrue(currentPage() is SettingsFragment)

        select(R.id.navigation_habit)
        assertTrue(currentPage() is DailyTrackableFragment)
    }

    @Test
    fun thePremiumItemOpensTheOfferUntilAPurchaseHidesIt() {
        val premium = navigation.menu.getItem(2)
        assertEquals(R.id.bottom_bar_premium_offer, premium.itemId)
        assertTrue(premium.isVisible)

        select(R.id.bottom_bar_premium_offer)
        // Choosing the premium item starts an activity instead of switching pages, so the Habits
        // item stays selected.
        assertEquals(R.id.navigation_habit, navigation.selectedItemId)
        val offer = shadowOf(activity).nextStartedActivity
        assertEquals(PremiumOfferActivity::class.java.name, offer.component!!.className)
        assertEquals("bottom_bar", offer.getStringExtra("EXTRA_PREMIUM_OFFER_TRIGGER"))
        // Building the offer screen from the captured intent checks that the bottom_bar trigger
        // picks that screen's header text.
        val screen = Robolectric.buildActivity(PremiumOfferActivity::class.java, offer).setup().get()
        assertEquals(screen.getString(R.string.premium_header_bottom_bar),
            screen.findViewById<TextView>(R.id.premiumHeaderText).text.toString())

        // A purchase token is stored, then the activity is cycled through stop and start so it
        // reads the billing store again. After that, the premium item must be hidden.
        activity.billingStore.setPurchaseToken("token")
        controller.pause().stop().start().resume()
        assertFalse(navigation.menu.getItem(2).isVisible)
    }
}
