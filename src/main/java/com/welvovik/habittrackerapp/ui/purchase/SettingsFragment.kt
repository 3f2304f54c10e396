/*
 * Shows the settings screen as a list of setting rows and sends each row's action back into this
 * fragment. buildSettingsItems reads the injected preference store and purchase store to build
 * that list. SettingsAdapter gets the list in onViewCreated, then gets it again on every onResume
 * and after sign-out; the start-of-week row is updated alone through updateStartOfWeek.
 * Premium-only actions check isPurchased and otherwise open the premium offer screen with a
 * trigger tag. Sign-in results come back to onActivityResult under request code 1001, and the CSV
 * export result goes to the host activity.
 */
package com.welvovik.habittrackerapp.ui.purchase

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.event.AppRateEvent
import app.tracking.CompositeTracker
import app.core.KeyValueStore
import app.core.PurchaseStore
import app.core.SubscriptionType
import com.welvovik.billing.PremiumOfferActivity
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.ActionItem
import com.welvovik.habittrackerapp.business.DescribedItem
import com.welvovik.habittrackerapp.business.HeadingItem
import com.welvovik.habittrackerapp.business.InfoItem
import com.welvovik.habittrackerapp.business.LabelItem
import com.welvovik.habittrackerapp.business.SettingItem
import com.welvovik.habittrackerapp.business.SubtitledItem
import com.welvovik.habittrackerapp.business.SwitchItem
import com.welvovik.habittrackerapp.business.TextItem
import com.welvovik.habittrackerapp.business.TitleItem
import com.welvovik.habittrackerapp.business.TitleSubtitleItem
import com.welvovik.habittrackerapp.business.ToggleItem
import com.welvovik.habittrackerapp.business.VersionItem
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.di.DaggerAppComponent
import com.welvovik.habittrackerapp.ui.AppActions
import com.welvovik.habittrackerapp.ui.MainActivity
import com.welvovik.habittrackerapp.widget.TrackerAppWidgetProvider
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_settings.*
import org.threeten.bp.LocalDate
import timber.log.Timber

class SettingsFragment : Fragment(), StartOfWeekDialog.OnStartOfWeekChangedListener {

    /**
     * These are filled by the Dagger component in onCreate, and reading any of them before
     * injection throws because they are lateinit.
     */
    @Inject lateinit var database: AppDatabase
    @Inject lateinit var preferences: KeyValueStore
    @Inject lateinit var accountManager: PurchaseStore
    @Inject lateinit var analyticsManager: CompositeTracker

    private val appVersion = "v1.4.5"
    /**
     * Created in onViewCreated, so onResume, sign-out and the start-of-week callback all rely on
     * the view having been built first.
     */
    lateinit var adapter: SettingsAdapter

    /**
     * Only purchasers keep the chosen value, and recreating the activity applies the new theme.
     * Everyone else has the flag forced back to false and is sent to the offer screen with the
     * dark_mode trigger. Both paths end by refreshing the widget.
     */
    private fun onDarkModeClicked(isOn: Boolean) {
        if (accountManager.isPurchased()) {
            preferences.putBoolean("is_dark_mode", isOn)
            requireActivity().recreate()
        } else {
            preferences.putBoolean("is_dark_mode", false)
            val intent = Intent(context, PremiumOfferActivity::class.java)
            intent.putExtra(
                "EXTRA_PREMIUM_OFFER_TRIGGER",
                "dark_mode"
            )
            startActivity(intent)
        }
        refreshWidget()
    }

    private fun onHapticFeedbackClicked(isOn: Boolean) {
        preferences.putBoolean("haptic_feedback_enabled", isOn)
    }

    private fun onLogOutClicked() {
        // Sign-out runs only on the positive button, after which the list is rebuilt from the
        // current stores; Cancel has no listener and just closes the dialog.
        val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialogStyle)
        dialogBuilder.setTitle("Log Out")
        dialogBuilder.setMessage("Are you sure you want to log out?")
        dialogBuilder.setNegativeButton("Cancel", null)
        dialogBuilder.setPositiveButton(
            "Yes",
            DialogInterface.OnClickListener { _, _ ->
                getAuth().signOut()
                adapter.updateSettings(buildSettingsItems())
                Toast.makeText(context, "Log out success", Toast.LENGTH_LONG).show()
            })
        dialogBuilder.show()
    }

    private fun onShareApp() {
        val shareApp = "https://play.google.com/store/apps/details?id=com.welvovik.habittrackerapp"
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "Check out this app for creating new habits! - $shareApp")
            type = "text/plain"
        }
        startActivity(Intent.createChooser(sendIntent, "Share Streakly via"))
    }

    private fun onSignInClicked() {
        // Google, email and anonymous sign-in are offered, and request code 1001 must match the
        // check in onActivityResult.
        val providers = arrayListOf(
            AuthUI.IdpConfig.GoogleBuilder().build(),
            AuthUI.IdpConfig.EmailBuilder().build(),
            AuthUI.IdpConfig.AnonymousBuilder().build()
        )
        val signInIntent = AuthUI.getInstance()
            .createSignInIntentBuilder()
            .setIsSmartLockEnabled(true, true)
            .setAvailableProviders(providers)
            .setTosAndPrivacyPolicyUrls(
                "https://streakly.example/terms-condition",
                "https://streakly.example/privacy_policy.html"
            )
            .setLogo(R.drawable.ic_logo)
            .setTheme(R.style.AuthTheme)
            .build()
        startActivityForResult(signInIntent, 1001)
    }

    private fun onStartOfWeekClicked() {
        // When no fragment manager is available, the tap does nothing. The dialog reports the
        // chosen day through onStartOfWeekChanged because this fragment registers itself as the
        // listener.
        fragmentManager?.let {
            val dialog = StartOfWeekDialog()
            dialog.startDayOfWeekListener = this
            dialog.show(it, "")
        }
    }

    private fun rateApp() {
        // Logs the rating event and sets RATED_APP in the HABIT_APP_GENERAL shared preferences
        // file, which is separate from the injected preference store, before opening the store
        // page; nothing runs when no context is attached.
        context?.let {
            analyticsManager.logEvent(AppRateEvent())
            getPreferences(it)
                ?.edit()
                ?.putBoolean("RATED_APP", true)
                ?.apply()
            AppActions.openPlayStore(it)
        }
    }

    // Asks the home screen widget to redraw with the current theme.
    private fun refreshWidget() {
        val intent = Intent(context, TrackerAppWidgetProvider::class.java).apply {
            action = "com.welvovik.habittrackerapp.widget.DARK_MODE_REFRESH_VIEW_ACTION"
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, every call reuses one broadcast
        // PendingIntent for this action, and send() fires it at once.
        val pendingIntent = PendingIntent.getBroadcast(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        pendingIntent.send()
    }

    /**
     * Non-purchasers reach the offer screen with the EXPORT_DATA trigger instead of the file
     * picker.
     */
    private fun onExportDataClicked() {
        if (accountManager.isPurchased()) {
            exportCsv()
        } else {
            val offerIntent = Intent(context, PremiumOfferActivity::class.java)
            offerIntent.putExtra(
                "EXTRA_PREMIUM_OFFER_TRIGGER",
                "EXPORT_DATA"
            )
            startActivity(offerIntent)
        }
    }

    private fun exportCsv() {
        // The suggested name joins the app name, a dash, today's date in ISO form and .csv, and
        // the system document picker lets the user choose where to create the file.
        activity?.let { hostActivity ->
            val fileName =
                hostActivity.getString(R.string.app_name) + "-" + LocalDate.now() + ".csv"
            val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "text/csv"
                putExtra(Intent.EXTRA_TITLE, fileName)
            }
            // Started on the host activity, so the result with code 1002 goes to that activity's
            // onActivityResult, not to this fragment's, which handles only 1001.
            hostActivity.startActivityForResult(intent, 1002)
        }
    }

    private fun getAuth(): FirebaseAuth {
        // Precondition: the host must be MainActivity, and any other host makes this cast throw.
        val activity: MainActivity = activity as MainActivity
        return activity.auth
    }

    private fun buildSettingsItems(): MutableList<SettingItem> {
        // The start-of-week row shows a stored lowercase day such as friday as Friday, and shows
        // Monday when nothing is stored.
        val items = mutableListOf<SettingItem>(
            TextItem("Rate App", "Help support the app"),
            LabelItem("Share App"),
            TitleSubtitleItem(
                "Start of Week",
                preferences.getString("start_of_week")
                    ?.capitalize() ?: "Monday"
            ),
            ActionItem("Export Data", "Save as CSV"),
            SwitchItem("Dark Mode", preferences.getBoolean("is_dark_mode")),
            TitleItem("Send Feedback"),
            VersionItem("Report Bug", appVersion),
            HeadingItem("Privacy Policy"),
            SubtitledItem("Version", "Streakly $appVersion")
        )
        // On API 26 and up the haptic toggle is inserted at index 5, which falls between Dark Mode
        // and Send Feedback, and it reads as on when the key is unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            items.add(
                5,
                ToggleItem(
                    "Haptic Feedback",
                    preferences.getBoolean("haptic_feedback_enabled", true)
                )
            )
        }
        val subscription = accountManager.getSubscription()
        val isPremium = subscription != null
        // Premium means any stored subscription at all. A subscription whose type matches none of
        // the three cases shows just Active: with nothing after it.
        val membershipText = if (isPremium)
            "Active: " + when (subscription?.getSubscriptionType()) {
                SubscriptionType.MONTHLY -> "Monthly premium subscription"
                SubscriptionType.YEARLY -> "Yearly premium subscription"
                SubscriptionType.LIFETIME -> "Lifetime premium"
                else -> ""
            } else "Active: Basic"
        // Both inserts go to index 0, so a non-premium user sees Upgrade first and Membership
        // second. On API 26 and up that gives 12 rows, while a premium user on an older API gets
        // 10.
        items.add(0, DescribedItem("Membership", membershipText))
        if (!isPremium) {
            items.add(
                0,
                InfoItem("Upgrade to Premium", "Take your habits to the next level")
            )
        }
        return items
    }

    private fun getPreferences(context: Context) =
        context.getSharedPreferences("HABIT_APP_GENERAL", Activity.MODE_PRIVATE)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the sign-in request is handled here.
        if (requestCode == 1001) {
            val response = IdpResponse.fromResultIntent(data)
            if (resultCode == Activity.RESULT_OK) {
                val user: FirebaseUser? = getAuth().currentUser
                // Forces a token refresh for the signed-in user; the listener has no effect on the
                // rest of this method.
                user?.getIdToken(true)?.addOnCompleteListener(TokenRefreshListener)
                // A new account without an email is deleted, and the method returns before the
                // success toast, unless it is the anonymous account offered on the sign-in screen.
                // An existing account without an email still reaches the success path.
                if (user?.email.isNullOrEmpty() && user?.isAnonymous != true) {
                    Timber.d("No email found for ${response?.email}. New user = ${response?.isNewUser}")
                    if (response?.isNewUser == true) {
                        Toast.makeText(
                            context,
                            "Something went wrong. Email is required.",
                            Toast.LENGTH_LONG
                        ).show()
                        user?.delete()
                        return
                    }
                }
                Toast.makeText(context, "Sign in success", Toast.LENGTH_LONG).show()
            } else {
                // A missing response shows no toast and logs nothing. Only an actual response
                // reports the failure and logs the cause of its error.
                response?.let {
                    Toast.makeText(
                        context,
                        "Sign in failed. Please try again.",
                        Toast.LENGTH_LONG
                    ).show()
                    response.error?.let { throwable -> Timber.e(throwable.cause, "Sign in failed") }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection is skipped when no activity is attached, which leaves the lateinit fields
        // unset.
        if (activity != null) {
            val statisticsComponent = DaggerAppComponent
                .builder()
                .appComponent((context?.applicationContext as MainApplication).appComponent)
                .build()
            statisticsComponent.injectSettingsFragment(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_settings, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds on every resume so that changes made while another screen was in front, such as
        // a purchase or a sign-in, show up on return.
        adapter.updateSettings(buildSettingsItems())
    }

    /**
     * Stores the raw day string and updates only the start-of-week row, capitalized the same way
     * buildSettingsItems shows it.
     */
    override fun onStartOfWeekChanged(day: String) {
        preferences.putString("start_of_week", day)
        adapter.updateStartOfWeek(day.capitalize())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        settingsRecyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        settingsRecyclerView.layoutManager =
            LinearLayoutManager(context)
        // Rows are expected to keep a constant size, which lets the RecyclerView skip relayout of
        // the list itself when items change.
        settingsRecyclerView.setHasFixedSize(true)
        // The adapter gets a copy of the item list and one callback per row action. The callbacks
        // are positional, so their order must match SettingsAdapter's constructor.
        adapter = SettingsAdapter(
            buildSettingsItems().toMutableList(),
            ::onExportDataClicked,
            ::onSignInClicked,
            ::onLogOutClicked,
            ::rateApp,
            ::onShareApp,
            ::onStartOfWeekClicked,
            ::onDarkModeClicked,
            ::onHapticFeedbackClicked
        )
        settingsRecyclerView.adapter = adapter
    }

    companion object {

        fun create(): SettingsFragment {
            return SettingsFragment()
        }
    }

    // Reads the freshly requested ID token once the forced refresh completes; a failed refresh
    // has no result to read.
    private object TokenRefreshListener : OnCompleteListener<GetTokenResult> {
        override fun onComplete(task: Task<GetTokenResult>) {
            if (task.isSuccessful) task.result?.expirationTimestamp
        }
    }
}
