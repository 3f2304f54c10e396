/*
 * Tests the premium offer screen and the billing flow in the full app under Robolectric, with the
 * billing client, Remote Config and Firebase Analytics shadowed. The companion holds the state
 * those shadows read and write: the setup answer, product-detail lists queued per query, owned
 * purchases, connection listeners, activated flags and the count of launched flows. start resets
 * that state and starts the loopback API server before each test. Tests open the offer through the
 * app's own triggers, then build the offer activity from the intent the app started. The
 * AppThreads rule lets both threads settle.
 */
package com.welvovik.billing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.core.SubscriptionType
import app.core.di.NetworkModule
import app.tracking.CompositeTrackerTest
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponse.OK
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.welvovik.habittrackerapp.AppThreads
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.startApp
import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.ui.edit.EditTrackableActivity
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailActivity
import com.welvovik.habittrackerapp.ui.progress.StoredHabits.store
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import org.threeten.bp.LocalDate
import standin.api.LoopbackApiServer

@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [PremiumOfferActivityTest.ShadowPlayStore::class, PremiumOfferActivityTest.ShadowRemoteValues::class,
        CompositeTrackerTest.ShadowFirebaseAnalytics::class],
    instrumentedPackages = ["com.android.billingclient.api", "com.google.firebase.remoteconfig", "com.google.firebase.analytics"]
)
class PremiumOfferActivityTest {

    /**
     * Plays Google Play around the stand-in client: the setup answer, the products' details it lists (a test's list per
     * query, else the stand-in's catalogue) and the purchases the test owns; it counts the purchase flows launched.
     */
    @Implements(BillingClient::class)
    class ShadowPlayStore {
        /**
         * The BillingClient this shadow belongs to, injected by Robolectric; the reflector below
         * calls the client's own methods on it.
         */
        @RealObject
        private lateinit var client: BillingClient
        /**
         * Calls on this reflector run BillingClient's real methods, bypassing the shadow, so the
         * overrides below can pass through to them without calling themselves again.
         */
        private val standIn get() = reflector(StandIn::class.java, client)

        @Implementation
        fun startConnection(listener: BillingClientStateListener) {
            // Every attempt is recorded, whether it succeeds or not, so tests can count reconnects
            // and call onBillingServiceDisconnected on the latest listener.
            connections.add(listener)
            // Play answers a failed setup later, on the main thread
            if (setupCode == OK) standIn.startConnection(listener) else Handler(Looper.getMainLooper()).post { listener.onBillingSetupFinished(setupCode) }
        }

        /**
         * Each query takes the head of listed, so successive queries can get different answers;
         * once listed is empty, queries go to the client's own method. For example, two queued
         * empty lists answer the first two queries with no products.
         */
        @Implementation
        fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) =
            if (listed.isEmpty()) standIn.querySkuDetailsAsync(params, listener) else listener.onSkuDetailsResponse(OK, listed.removeAt(0))

        /**
         * Only the "inapp" query gets the test's owned purchases added; other types return the
         * client's own result unchanged.
         */
        @Implementation
        fun queryPurchases(type: String): Purchase.PurchasesResult =
            standIn.queryPurchases(type).apply { if (type == "inapp") purchasesList.addAll(owned) }

        /**
         * Counted before passing the call on, so flows counts launch attempts whatever their
         * result.
         */
        @Implementation
        fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
            flows++
            return standIn.launchBillingFlow(activity, params)
        }
    }

    @ForType(BillingClient::class)
    interface StandIn {
        @Direct fun startConnection(listener: BillingClientStateListener)
        @Direct fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener)
        @Direct fun queryPurchases(type: String): Purchase.PurchasesResult
        @Direct fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int
    }

    /** The values a fetch would have activated on the Remote Config server. */
    @Implements(FirebaseRemoteConfig::class)
    class ShadowRemoteValues {
        /**
         * A flag is true exactly when a test has put its key in activated, so every other flag
         * reads false; getters that are not overridden keep their normal behaviour.
         */
        @Implementation
        fun getBoolean(key: String) = key in activated
    }

    /**
     * Runs both io and computation Rx work on one test thread, so threads.idle() can wait for the
     * billing and database work the screens start.
     */
    @get:Rule
    val threads = AppThreads(computationToo = true)
    private val server = LoopbackApiServer()
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * A getter, so each read asks the billing store again instead of keeping the first answer.
     */
    private val purchased get() = app.appGraph.billingStore.isPurchased()

    @Before
    fun start() {
        // Companion state is static and outlives a test, so it is reset here; the shared analytics
        // log is cleared along with the rest.
        setupCode = OK
        listOf(listed, owned, connections, activated, CompositeTrackerTest.logged).forEach { it.clear() }
        flows = 0
        server.start()
    }

    @After
    fun stop() {
        server.shutdown()
        // Cleared again afterwards, so events logged here never reach a class that asserts on the
        // whole list.
        CompositeTrackerTest.logged.clear()
    }

    @Test
    fun offerOpensFromTheAppsTriggersWithItsPricesAndLogsTheTrigger() {
        seedHabits(5)
        val main = launch().get()
        main.findViewById<View>(R.id.bottom_bar_premium_offer).performClick()
        val offer = openOffer()
        assertEquals(View.VISIBLE, offer.findViewById<View>(R.id.monthlyOfferCard).visibility)
        assertEquals(View.GONE, offer.findViewById<View>(R.id.premiumOfferLoadingCircle).visibility)
        // No lists are queued, so the three prices come from the client's own catalogue, read in
        // lifetime, yearly, monthly order.
        assertEquals(listOf("$19.95", "$1.99", "$2.99"),
            listOf(R.id.lifetimePlanPrice, R.id.yearlyPlanPrice, R.id.monthlyPlanPrice).map { offer.text(it) })
        // Each opening logs one present_offer event whose location names the trigger that opened
        // it.
        assertEquals(listOf("bottom_bar"), events("present_offer").map { it.getString("location") })

        // With habits already stored, adding another opens the offer with the add-habit header
        // instead of the editor.
        main.tapAddHabit()
        assertEquals(main.getString(R.string.premium_header_add_habit), openOffer().text(R.id.premiumHeaderText))
        // The tab is switched by setting the selected item; setting rows are then tapped by their
        // titles.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_settings
        main.tapSetting("Export Data")
        assertEquals(main.getString(R.string.premium_header_export_data), openOffer().text(R.id.premiumHeaderText))
        main.tapSetting("Dark Mode")
        assertEquals(main.getString(R.string.premium_header_dark_mode), openOffer().text(R.id.premiumHeaderText))
        main.tapSetting("Upgrade to Premium")
        openOffer()
        // Schedulers.io() is the rule's single thread here, so this query also waits for all work
        // queued before it.
        val habitId = app.database.streakDao().observeAllTrackables().subscribeOn(Schedulers.io()).blockingGet().first().id
        val detail = Robolectric.buildActivity(TrackableDetailActivity::class.java,
            Intent(app, TrackableDetailActivity::class.java).putExtra("EXTRA_HABIT_ID", habitId)).setup().get()
        threads.idle()
        detail.layOut()
        detail.findViewById<View>(R.id.yearlyStrengthButton).performClick()
        assertEquals(main.getString(R.string.premium_header_habit_comparison), openOffer().text(R.id.premiumHeaderText))
        // One entry per opening in the order the triggers were tapped, so any missing or extra
        // event breaks the list.
        assertEquals(listOf("bottom_bar", "add_habit", "export_data", "dark_mode", "settings", "stats_habit_strength_past_year"),
            events("present_offer").map { it.getString("location") })
    }

    @Test
    fun pricingExperimentOffersTheLifetimeProductAlone() {
        // Turns the pricing experiment on through ShadowRemoteValues before the app reads it.
        activated.add("exp_premium_pricing")
        val offer = openOfferFromTheBottomBar()
        assertEquals("$9.95", offer.text(R.id.lifetimePlanPrice))
        // Under the experiment the monthly card is absent from the layout, not merely hidden.
        assertEquals(null, offer.findViewById<View>(R.id.monthlyOfferCard))
        assertEquals(View.VISIBLE, offer.findViewById<View>(R.id.lifetimeOfferCard).visibility)
    }

    @Test
    fun tappedOfferStartsThePurchaseFlowAndOnlyACompletedPurchaseTurnsPremiumOn() {
        seedHabits(5)
        val home = launch()
        val main = home.get()
        main.findViewById<View>(R.id.bottom_bar_premium_offer).performClick()
        // The home screen is paused and stopped as it would be behind the offer, so
        // restart().resume() later replays the return to it.
        home.pause().stop()
        val offer = openOffer()

        // The premium button and the three cards each launch a flow; the event list below shows
        // the button buys the same product as the lifetime card.
        listOf(R.id.premiumButton, R.id.lifetimeOfferCard, R.id.yearlyOfferCard, R.id.monthlyOfferCard).forEach {
            offer.findViewById<View>(it).performClick()
        }
        threads.idle()
        assertEquals(4, flows)
        assertEquals(listOf("df_lt_1911_1995", "df_lt_1911_1995", "df_yr_1911_12", "df_mt_1911_3"),
            events("premium_product_click").map { it.getString("item_name") })
        // Launching flows alone changes nothing: premium stays off and the offer stays open until
        // a purchase update arrives.
        assertFalse(purchased)
        assertFalse(offer.isFinishing)

        // Delivers the purchase callback directly, as if the monthly product had just been bought.
        offer.billingManager.onPurchasesUpdated(OK, mutableListOf(purchase("df_mt_1911_3")))
        threads.idle()
        assertTrue(offer.isFinishing)
        assertEquals("Congratulations. You have Premium access.", ShadowToast.getTextOfLatestToast())
        val event = events("ecommerce_purchase").single()
        // The item_name joins the trigger location and the sku: "bottom_bar" + "_" +
        // "df_mt_1911_3". The value 2.99 matches the monthly price shown.
        assertEquals("bottom_bar_df_mt_1911_3", event.getString("item_name"))
        assertEquals(2.99, event.getDouble("value"), 0.0)
        assertEquals("USD", event.getString("currency"))
        assertEquals(SubscriptionType.MONTHLY, app.appGraph.billingStore.getSubscription()?.getSubscriptionType())

        // Back on the home screen, the premium tab is gone and adding a habit opens the editor
        // instead of the offer.
        home.restart().resume()
        threads.idle()
        assertFalse(main.premiumItemShown())
        main.tapAddHabit()
        assertEquals(EditTrackableActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun restoreStoresTheQueriedPurchasesAndNoneLeavesPremiumOff() {
        val offer = openOfferFromTheBottomBar()
        offer.findViewById<View>(R.id.restoreText).performClick()
        threads.idle()
        // With nothing owned, restore says so and premium stays off.
        assertEquals("You have no purchases to restore.", ShadowToast.getTextOfLatestToast())
        assertFalse(purchased)

        // The shadow adds owned purchases to "inapp" queries only, so the restore below finds this
        // one there.
        owned.add(purchase("df_lt_1911_1995"))
        offer.findViewById<View>(R.id.restoreText).performClick()
        threads.idle()
        assertEquals("You have restored Premium Access.", ShadowToast.getTextOfLatestToast())
        assertEquals(SubscriptionType.LIFETIME, app.appGraph.billingStore.getSubscription()?.getSubscriptionType())
        assertEquals("You have premium access", offer.text(R.id.premiumButton))
        // A restore is not logged as a purchase.
        assertTrue(events("ecommerce_purchase").isEmpty())
    }

    @Test
    fun termsShowInTheLicenceDialogFromTheApi() {
        val offer = openOfferFromTheBottomBar()
        offer.findViewById<View>(R.id.termsText).performClick()
        threads.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The message text is the terms response of the loopback API server.
        assertEquals("The terms and conditions of the stand-in server.", dialog.findViewById<TextView>(android.R.id.message)?.text.toString())
    }

    @Test
    fun eachStartReconnectsBillingAndRechecksPremiumAccess() {
        owned.add(purchase("df_yr_1911_12"))
        val subscriber = launch().get()
        // Each launch of the main screen opens one new billing connection and queries owned
        // purchases on it.
        assertEquals(1, connections.size)
        assertEquals(SubscriptionType.YEARLY, app.appGraph.billingStore.getSubscription()?.getSubscriptionType())
        assertFalse(subscriber.premiumItemShown())

        // With owned cleared, the next launch finds no purchase, so premium is switched off and
        // the premium tab shows again.
        owned.clear()
        val lapsed = launch().get()
        assertEquals(2, connections.size)
        assertFalse(purchased)
        assertTrue(lapsed.premiumItemShown())
    }

    @Test
    fun errorsShowWhatTheCodeShowsAndLeavePremiumAsItWas() {
        // no products: the store lists none for either query
        val noProducts = openOfferFromTheBottomBar(List(2) { emptyList() })
        // The same error dialog appears for no products, a failed setup and an unreachable API.
        assertEquals("Could not fetch premium plans. Please try again later.", latestDialogMessage())
        assertEquals(View.GONE, noProducts.findViewById<View>(R.id.lifetimeOfferCard).visibility)

        // a billing error code at setup, then in a purchase update
        setupCode = 3
        val failedSetup = openOfferFromTheBottomBar()
        // A failed setup still hides the loading circle, so the screen does not keep spinning.
        assertEquals(View.GONE, failedSetup.findViewById<View>(R.id.premiumOfferLoadingCircle).visibility)
        assertEquals("Could not fetch premium plans. Please try again later.", latestDialogMessage())
        setupCode = OK
        val offer = openOfferFromTheBottomBar()
        // A non-OK update code with no purchases shows the generic failure toast.
        offer.billingManager.onPurchasesUpdated(6, null)
        threads.idle()
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast())

        // a closed billing connection is opened again before the purchase flow starts
        connections.last().onBillingServiceDisconnected()
        val connectionsBefore = connections.size
        offer.findViewById<View>(R.id.lifetimeOfferCard).performClick()
        threads.idle()
        // Exactly one new connection and one flow: the click reconnects first and only then
        // launches.
        assertEquals(listOf(connectionsBefore + 1, 1), listOf(connections.size, flows))

        // a closed connection to the app's API
        val url = System.getProperty(NetworkModule.BASE_URL_SETTING)
        // The base-URL setting is put back to the closed server's address afterwards, so the app
        // still calls it and meets a refused connection.
        server.shutdown()
        System.setProperty(NetworkModule.BASE_URL_SETTING, url)
        openOfferFromTheBottomBar()
        assertEquals("Could not fetch premium plans. Please try again later.", latestDialogMessage())
        // None of these failures turns premium on.
        assertFalse(purchased)
    }

    /**
     * Every launch waits for the app's io and main-thread work, so tests see the loaded screen.
     */
    private fun launch(): ActivityController<MainActivity> = startApp().also { threads.idle() }

    /**
     * Removes and returns the oldest intent the app started, so each call sees the next one.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /** Starts the offer the app asked for, with the store listing these product details, one list per query (none: its catalogue). */
    private fun openOffer(details: List<List<SkuDetails>> = emptyList()): PremiumOfferActivity {
        // Cleared first, so lists left from an earlier opening cannot answer this screen's
        // queries.
        listed.clear()
        listed.addAll(details)
        // Built from the intent the app itself started, so whatever its caller put in that intent
        // reaches the screen.
        return Robolectric.buildActivity(PremiumOfferActivity::class.java, nextStarted()).setup().get().also { threads.idle() }
    }

    private fun openOfferFromTheBottomBar(details: List<List<SkuDetails>> = emptyList()): PremiumOfferActivity {
        launch().get().findViewById<View>(R.id.bottom_bar_premium_offer).performClick()
        return openOffer(details)
    }

    /**
     * A purchase parsed from JSON plus a signature. Only productId varies, and the purchaseToken
     * is derived from it, so each product's purchase is distinct.
     */
    private fun purchase(sku: String) = Purchase(
        """{"orderId":"GPA.1","productId":"$sku","purchaseTime":1700000000000,"purchaseToken":"token-$sku"}""", "signature")

    /**
     * Parameter bundles of the logged events with this name, in logging order.
     */
    private fun events(name: String): List<Bundle> = CompositeTrackerTest.logged.filter { it.first == name }.map { it.second }

    /**
     * A missing message view gives the string "null" here instead of throwing.
     */
    private fun latestDialogMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)?.text.toString()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Premium access is read off the visibility of the bottom bar's premium item, which stays in
     * the menu.
     */
    private fun MainActivity.premiumItemShown() =
        findViewById<BottomNavigationView>(R.id.navigation).menu.findItem(R.id.bottom_bar_premium_offer).isVisible

    private fun MainActivity.tapAddHabit() {
        // Triggers the toolbar's add action as a menu tap would, then lets the work it starts
        // settle.
        findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.add, 0)
        threads.idle()
    }

    /** Lays the screen out at once, as the next frame would. */
    private fun Activity.layOut() = window.decorView.run {
        // Exact 1080 by 2400 pixel specs give every view a definite size whatever its content.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 2400)
    }

    private fun MainActivity.tapSetting(title: String) {
        threads.idle()
        layOut()
        // Only laid-out rows exist as children, hence the layOut call above; first throws if no
        // visible row has this title.
        val list = findViewById<RecyclerView>(R.id.settingsRecyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.settingItemTitle).text == title }.performClick()
        threads.idle()
    }

    /** Habits saved as the edit screen saves them, each begun ten days ago. */
    private fun seedHabits(count: Int) = repeat(count) { store("Habit $it", LocalDate.now().minusDays(10)) }

    companion object {
        /**
         * Static because Robolectric creates the shadow instances itself and they must share this
         * state with the test; start() resets all of it.
         */
        var setupCode = OK
        var flows = 0
        /**
         * Queued answers to product-detail queries, consumed front first.
         */
        val listed = mutableListOf<List<SkuDetails>>()
        val owned = mutableListOf<Purchase>()
        val connections = mutableListOf<BillingClientStateListener>()
        val activated = mutableSetOf<String>()
    }
}
