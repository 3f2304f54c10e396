/*
 * Shows the premium offer screen and acts as the presenter's view and as the billing manager's
 * listener. In onCreate it injects its collaborators, attaches itself to the presenter and
 * reconnects billing. When onReconnected fires, the presenter loads products, and showProducts
 * queries SKU details whose answers come back through onSkuDetailsResponse to the presenter. The
 * other view callbacks fill in prices, hand price and currency to the billing manager, or show
 * success and error messages. Flags on the activity stop duplicate tracking, duplicate error
 * dialogs and overlapping terms requests.
 */
package com.welvovik.billing

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.analytics.event.PremiumOfferViewEvent
import app.tracking.CompositeTracker
import app.common.core.resolveCoreComponent
import app.experiment.Experiment
import app.experiment.FirebaseExperimentProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.welvovik.billing.di.BillingComponent
import com.welvovik.billing.di.BillingModule
import com.welvovik.billing.store.BillingManager
import java.text.DecimalFormat
import timber.log.Timber

class PremiumOfferActivity : FragmentActivity(), BillingManager.BillingUpdatesListener,
        BillingManager.SkuDetailsListener, BillingView {
    /**
     * Set from the premium pricing experiment in onCreate; it picks the experiment layout and
     * skips the yearly and monthly card listeners.
     */
    private var premiumPricingEnabled = false
    /**
     * Becomes true once showOffers has logged the view event; from then on onResume reapplies the
     * immersive flags.
     */
    private var offerTracked = false
    /**
     * Keeps showNoOffers to a single dialog even when both SKU queries fail.
     */
    private var plansErrorShown = false
    /**
     * These four lateinit fields are filled by the inject call in onCreate; reading any of them
     * before that throws.
     */
    lateinit var billingManager: BillingManager
    lateinit var presenter: BillingPresenter
    lateinit var analyticsManager: CompositeTracker
    lateinit var firebaseAbTestManager: FirebaseExperimentProvider

    /**
     * Lower-case name of what opened the screen, taken from the intent extra in onCreate, with
     * settings as the fallback.
     */
    private var triggerSource: String? = null
    /**
     * Guards the terms link so only one terms request and dialog is open at a time; it is cleared
     * when the dialog closes or the load fails.
     */
    private var purchaseInProgress = false

    /**
     * Puts the container into sticky immersive full screen; it is called again after each terms
     * dialog closes and in onResume so the bars hide again.
     */
    private fun hideSystemUi() {
        val view: View = findViewById(R.id.premiumOfferContainer)
        view.systemUiVisibility = (// lay the content out as if the navigation bar were hidden so it
                // doesn't resize when the system bars hide and show.
                      View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                          or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                          // dim the remaining system UI
                          or View.SYSTEM_UI_FLAG_LOW_PROFILE
                          // hide nav bar
                          or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                          // hide status bar
                          or View.SYSTEM_UI_FLAG_FULLSCREEN
                          // bars reappear only briefly when the user swipes from the edge.
                          or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun showMonthlyOffer(skuDetail: SkuDetails) {
        // Micros to units, so 4990000 becomes 4.99.
        billingManager.setTrialPrice(skuDetail.priceAmountMicros / 1000000.0)
        val monthlyPlanPrice: TextView = findViewById(R.id.monthlyPlanPrice)
        monthlyPlanPrice.text = skuDetail.price
    }

    override fun showAlreadyPremium() {
        val button: Button = findViewById(R.id.premiumButton)
        button.text = "You have premium access"
        button.setBackgroundColor(ContextCompat.getColor(this@PremiumOfferActivity, R.color.premium_active))
    }

    override fun showProducts(subSkus: List<String>, inAppSkus: List<String>, fetchInApp: Boolean) {
        // In-app SKUs are always queried, subscriptions only when fetchInApp is false; both
        // answers arrive in onSkuDetailsResponse.
        billingManager.querySkuDetails("inapp", inAppSkus, this)
        if (!fetchInApp) {
            billingManager.querySkuDetails("subs", subSkus, this)
        }
    }

    override fun onOfferSelected(offer: SkuDetails) {
        // The chosen offer's price and currency are stored in the billing manager before the
        // purchase flow starts.
        billingManager.setPrice(offer.priceAmountMicros / 1000000.0)
        billingManager.setCurrency(offer.priceCurrencyCode)
        billingManager.startInAppPurchase(offer)
    }

    override fun onReconnected() {
        Timber.i("Billing client setup finished")
        // Products are loaded only once the billing connection is back.
        presenter.loadProducts()
    }

    override fun showOffers() {
        // Logs the view with the trigger source, then marks it tracked so onResume keeps the
        // screen immersive.
        analyticsManager.logEvent(PremiumOfferViewEvent(triggerSource.orEmpty()))
        offerTracked = true
        hideSystemUi()
        val group: androidx.constraintlayout.widget.Group = findViewById(R.id.contentView)
        group.visibility = View.VISIBLE
        hideLoading()
    }

    override fun onSetupFailed() {
        Timber.e("Billing client setup failed")
        // Hides the spinner and falls through to the one-time error dialog, which closes the
        // activity.
        val progressBar: ProgressBar = findViewById(R.id.premiumOfferLoadingCircle)
        progressBar.visibility = View.GONE
        showNoOffers()
    }

    override fun onPurchaseComplete() {
        Toast.makeText(applicationContext, "Congratulations. You have Premium access.", Toast.LENGTH_LONG).show()
        finish()
    }

    override fun showPrice(termsAndCondition: String) {
        val alertDialog = androidx.appcompat.app.AlertDialog.Builder(this, R.style.premium_dialog_theme)
        alertDialog.setTitle("License Agreement")
        // Both OK and cancel clear purchaseInProgress so the terms link works again, and both
        // restore immersive mode.
        alertDialog.setPositiveButton("Ok") { _, _ ->
            purchaseInProgress = false
            hideSystemUi()
        }
        alertDialog.setOnCancelListener {
            hideSystemUi()
            purchaseInProgress = false
        }
        alertDialog.setMessage(termsAndCondition)
        alertDialog.show()
    }

    override fun showPriceError() {
        // Clearing the flag lets the user tap the terms link again after a failed load.
        purchaseInProgress = false
        Toast.makeText(this, "Could not get Terms & Condition. Please try again later", Toast.LENGTH_SHORT).show()
    }

    override fun showNoOffers() {
        // The flag stops a second dialog when both SKU queries fail, and isFinishing skips it on a
        // closing activity; OK and dismiss both finish the screen.
        if (!plansErrorShown && !isFinishing) {
            plansErrorShown = true
            val builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.premium_dialog_theme)
            builder.setMessage("Could not fetch premium plans. Please try again later.")
            builder.setPositiveButton("OK") { _, _ -> finish() }
            builder.setOnDismissListener { finish() }
            builder.show()
        }
    }

    override fun onRestoreFailed() {
        Toast.makeText(this, "Could not fetch existing purchases. Please try again later.", Toast.LENGTH_LONG).show()
    }

    override fun onRestoreSuccess() {
        Toast.makeText(applicationContext, "You have restored Premium Access.", Toast.LENGTH_LONG).show()
        // A restored purchase switches the premium button to its active look.
        showAlreadyPremium()
    }

    override fun hideLoading() {
        val progressBar: ProgressBar = findViewById(R.id.premiumOfferLoadingCircle)
        progressBar.visibility = View.GONE
    }

    override fun onBillingNotReady() {
        // Without a ready billing client there is nothing to show, so the user gets the closing
        // error dialog.
        hideLoading()
        showNoOffers()
    }

    override fun showLifetimeOffer(skuDetail: SkuDetails) {
        // The lifetime price, e.g. 9990000 micros as 9.99, becomes the price and currency the
        // billing manager holds.
        billingManager.setPrice(skuDetail.priceAmountMicros / 1000000.0)
        billingManager.setCurrency(skuDetail.priceCurrencyCode)
        val lifetimePlanPrice: TextView = findViewById(R.id.lifetimePlanPrice)
        lifetimePlanPrice.text = skuDetail.price
    }

    override fun showYearlyOffer(skuDetail: SkuDetails) {
        val priceAmount = skuDetail.priceAmountMicros / 1_000_000.0
        // The yearly price is shown per month, so 23.99 a year gives about 1.999 before
        // formatting.
        val monthlyPrice = priceAmount / 12
        billingManager.setTrialPeriod(priceAmount)
        // Rebuilds the store's price string around the monthly amount by taking its currency
        // symbol and putting it on the same side of the number.
        fun StringBuilder.getMonthlyPriceText(monthlyPrice: Double) {
            val priceString = skuDetail.price
            // A non-digit first character means the symbol comes before the number.
            val prefixSymbol = !priceString.first().isDigit()
            // the symbol runs from the first non-digit (after the last digit when it follows the number) up to the next digit
            val numberStartIndex = if (prefixSymbol) priceString.indexOfFirst { !it.isDigit() } else priceString.indexOfLast { it.isDigit() } + 1
            var numberEndIndex = priceString.length - 1
            // Scans forward from the symbol start to the next digit; when no digit follows, the
            // symbol runs to the end of the string.
            for (index in numberStartIndex until priceString.length) {
                if (priceString[index].isDigit()) {
                    numberEndIndex = index - 1
                    break
                }
            }
            // For $12.99 the symbol is $ at index 0, and 12.99 / 12 = 1.0825 gives $1.08; for
            // 12,99 € the last digit is at index 4, so the symbol is the space and € from index 5,
            // giving 1.08 €.
            val symbol = priceString.substring(numberStartIndex, numberEndIndex + 1)
            // The pattern drops trailing zeros, so 24 / 12 shows as 2, and it uses the default
            // locale's decimal separator.
            val price = DecimalFormat("###.##").format(monthlyPrice)
            if (prefixSymbol) append(symbol).append(price) else append(price).append(symbol)
        }

        val priceText = StringBuilder().apply { getMonthlyPriceText(monthlyPrice) }
        val yearlyPlanPrice: TextView = findViewById(R.id.yearlyPlanPrice)
        yearlyPlanPrice.text = priceText.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because every lateinit field read below is set here.
        BillingComponent.builder()
                .module(BillingModule(this))
                .coreComponent(resolveCoreComponent(this))
                .build()
                .inject(this)
        // The experiment flag also puts the presenter into subscription mode.
        if (firebaseAbTestManager.getBoolean(Experiment.EXP_PREMIUM_PRICING)) {
            premiumPricingEnabled = true
            presenter.subscriptionMode = true
        }
        // Attaches this activity as the view, then starts the billing connection whose success
        // leads to onReconnected.
        presenter.attachView(this)
        billingManager.reconnect()
        setContentView(if (premiumPricingEnabled) R.layout.activity_premium_offer_experiment
                       else R.layout.activity_premium_offer)
        val progressBar: ProgressBar = findViewById(R.id.premiumOfferLoadingCircle)
        // The spinner stays visible until showOffers or an error path hides it.
        progressBar.visibility = View.VISIBLE
        // Each known trigger sets its own header text and yields a lower-case source name, e.g.
        // WIDGET becomes widget; STATS_HABIT_STRENGTH_PAST_YEAR reuses the habit comparison
        // header. Unknown values and a missing extra both give settings.
        intent.getStringExtra("EXTRA_PREMIUM_OFFER_TRIGGER")?.let {
            triggerSource = when (it) {
                "habit_comparison" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_habit_comparison)
                    "habit_comparison"
                }
                "WIDGET" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_widget)
                    "WIDGET".toLowerCase()
                }
                "dark_mode" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_dark_mode)
                    "dark_mode"
                }
                "bottom_bar" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_bottom_bar)
                    "bottom_bar"
                }
                "STATS_HABIT_STRENGTH_PAST_YEAR" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_habit_comparison)
                    "STATS_HABIT_STRENGTH_PAST_YEAR".toLowerCase()
                }
                "ADD_PHASE" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_add_phase)
                    "ADD_PHASE".toLowerCase()
                }
                "select_colour" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_select_colour)
                    "select_colour".toLowerCase()
                }
                "ADD_HABIT" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_add_habit)
                    "ADD_HABIT".toLowerCase()
                }
                "EXPORT_DATA" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_export_data)
                    "EXPORT_DATA".toLowerCase()
                }
                "amount_per_day" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_amount_per_day)
                    "amount_per_day"
                }
                "ADD_ACTION" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_add_action)
                    "ADD_ACTION".toLowerCase()
                }
                "ADD_REMINDER" -> {
                    findViewById<TextView>(R.id.premiumHeaderText).text = getString(R.string.premium_header_add_reminder)
                    "ADD_REMINDER".toLowerCase()
                }
                else -> "settings"
            }
        } ?: run {
            triggerSource = "settings"
        }
        triggerSource?.let {
            // triggerSource is always set by this point, so the trigger point always reaches the
            // billing manager.
            billingManager.setTriggerPoint(it)
        }
        val premiumButton: Button = findViewById(R.id.premiumButton)
        // The premium button and the lifetime card both start the lifetime purchase.
        premiumButton.setOnClickListener { presenter.purchaseLifetime() }

        val termsText: TextView = findViewById(R.id.termsText)
        termsText.setOnClickListener {
            // Ignores taps while a terms request or dialog is still open.
            if (!purchaseInProgress) {
                purchaseInProgress = true
                presenter.loadPrice()
            }
        }

        val restoreText: TextView = findViewById(R.id.restoreText)
        restoreText.setOnClickListener {
            billingManager.restorePurchases()
        }

        val closeButton: ImageView = findViewById(R.id.closeButton)
        closeButton.setOnClickListener { finish() }
        // Lets the presenter report an existing premium status, which can turn the button into its
        // active state.
        presenter.showPremiumStatus()
        val lifetimeOfferCard: ConstraintLayout = findViewById(R.id.lifetimeOfferCard)
        lifetimeOfferCard.setOnClickListener { presenter.purchaseLifetime() }
        // The experiment layout only gets the lifetime card listener.
        if (!premiumPricingEnabled) {
            val yearlyOfferCard: ConstraintLayout = findViewById(R.id.yearlyOfferCard)
            yearlyOfferCard.setOnClickListener { presenter.purchaseYearly() }
            val monthlyOfferCard: ConstraintLayout = findViewById(R.id.monthlyOfferCard)
            monthlyOfferCard.setOnClickListener { presenter.purchaseMonthly() }
        }
    }

    override fun onSkuDetailsResponse(responseCode: Int, skuDetailsList: List<SkuDetails>?) =
            if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                presenter.querySkuDetails(skuDetailsList)
            } else {
                showNoOffers()
                Timber.e("Sku details response error: %s", responseCode)
            }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the billing manager along with the screen.
        billingManager.destroy()
    }

    override fun onResume() {
        super.onResume()
        // Before offers are shown the screen keeps its normal system bars.
        if (offerTracked) {
            hideSystemUi()
        }
    }
}
