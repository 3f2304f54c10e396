/*
 * Shows the habits scheduled for one date in a drag-sortable list, falling back to an empty-state
 * message when there are none. The date comes from the fragment arguments, and the presenter loads
 * habits for it on each resume or refresh, answering through showDayHabits. When a habit update
 * leaves the day completed, a success screen opens at most once per date, and its result can start
 * a chain of dialogs: an enjoyment question, then either a rate-app dialog or a feedback form
 * posted to Firestore. Rating and animation flags live in the "HABIT_APP_GENERAL" shared
 * preferences, and event subscriptions are held in one disposable container until the view is
 * destroyed.
 */
package com.welvovik.habittrackerapp.ui.day

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.event.AppRateEvent
import app.analytics.event.AppRateViewEvent
import app.analytics.event.FeedbackSendEvent
import app.analytics.event.FeedbackViewEvent
import app.analytics.event.RatePrompt
import app.tracking.CompositeTracker
import app.core.KeyValueStore
import app.mvp.BaseFragment
import com.crashlytics.android.Crashlytics
import com.welvovik.habittrackerapp.AlarmScheduler
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.trackable.DoneEvent
import com.welvovik.habittrackerapp.business.trackable.TargetedHabit
import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.di.DaggerAppComponent
import com.welvovik.habittrackerapp.phase.CompletedProgress
import com.welvovik.habittrackerapp.phase.Progress
import com.welvovik.habittrackerapp.ui.AppActions
import com.welvovik.habittrackerapp.ui.DoneSuccessActivity
import com.welvovik.habittrackerapp.ui.HabitStats
import com.welvovik.habittrackerapp.ui.MainActivity
import com.google.firebase.firestore.FirebaseFirestore
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlinx.android.synthetic.main.dialog_give_feedback.*
import kotlinx.android.synthetic.main.fragment_day.*
import org.threeten.bp.LocalDate

class DayFragment

    : BaseFragment<DayHabitsPresenter, DayHabitsView>(), DayListAdapter.FirstItemDoneListener,
    DayHabitsView, HabitActionListener {

    // Holds the subscriptions to MainActivity's delete and reorder events, which onDestroyView
    // clears so they stop touching this fragment's views.
    private val disposables = CompositeDisposable()

    // Created in onViewCreated, so setDate and every adapter call fail with an
    // uninitialized-property error if they run before the view exists.
    private lateinit var adapter: DayListAdapter
    private lateinit var itemTouchHelperCallback: HabitDragCallback
    @Inject
    lateinit var analyticsManager: CompositeTracker

    @Inject
    lateinit var preferences: KeyValueStore

    // Taken from the epoch day stored by newInstance, and replaced later through setDate.
    private lateinit var date: LocalDate

    @Inject
    lateinit var appDatabase: AppDatabase

    // Created on first use, which is the first feedback submission.
    private val firestore: FirebaseFirestore by lazy {
        FirebaseFirestore.getInstance()
    }

    @Inject
    lateinit var presenter: DayHabitsPresenter

    // Mirror of the last list passed to showDayHabits, cleared and refilled on every call.
    private val trackables: MutableList<TargetedHabit> = mutableListOf()


    // Needs the adapter to exist, so it runs at the end of onViewCreated.
    private fun setupRecyclerView() {
        dayHabitRecyclerView.adapter = adapter

        dayHabitRecyclerView.addItemDecoration(
            DividerItemDecoration(
                context, DividerItemDecoration.VERTICAL
            )
        )

        dayHabitRecyclerView.layoutManager = LinearLayoutManager(context)

        itemTouchHelperCallback =
            HabitDragCallback(adapter, true)

        //Create the ItemTouchHelper from the Callback
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)

        //Attach ItemTouchHelper to the view for drag & drop
        itemTouchHelper.attachToRecyclerView(dayHabitRecyclerView)
    }

    // Hides the list and shows the empty-state views, with wording that depends on whether the
    // date is in the past.
    private fun showEmptyState() {
        noHabits.visibility = View.VISIBLE
        emptyStateTrackables.visibility = View.VISIBLE

        // Days before today get their own empty text
        if (!date.isEqual(LocalDate.now()) && !date.isAfter(LocalDate.now())) {
            noHabits.text = getString(R.string.no_scheduled_habits_past)
            noHabitsSecondaryTitle.visibility = View.GONE
            dayHabitRecyclerView.visibility = View.GONE
        } else {
            noHabitsSecondaryTitle.visibility = View.VISIBLE
            noHabitsSecondaryTitle.text =
                getString(R.string.empty_text_no_habits_secondary_text)
            noHabits.text = getString(R.string.no_scheduled_habits)
            dayHabitRecyclerView.visibility = View.GONE
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The fragment's own host adds the returned view, so it isn't attached to the container
        // here.
        return inflater.inflate(
            R.layout.fragment_day, container, false
        )
    }

    // Shows the dialog at once with the rate layout and wires its two buttons; the dialog object
    // exists only after show(), so the lookups must follow it.
    private fun setupRateDialogButtons(
        builder: AlertDialog.Builder,
        context: Context
    ) {
        builder.setView(R.layout.dialog_rate_app)
        val dialog = builder.show()

        dialog.findViewById<Button>(R.id.rateButton)?.setOnClickListener {
            analyticsManager.logEvent(AppRateEvent())

            AppActions.openPlayStore(context)

            // Recording the rating keeps onHabitUpdated from asking again.
            getPrefs(context)?.edit()?.putBoolean("RATED_APP", true)?.apply()
            dialog.dismiss()
        }

        dialog.findViewById<Button>(R.id.noRateButton)?.setOnClickListener {
            getPrefs(context)?.let {
                // Declining raises the stored count by 10 each time, e.g. from the default 7 to
                // 17, then to 27.
                val requiredNumDays = it.getInt("REQUIRED_NUM_DAYS_FOR_RATE_ME", 7)
                getPrefs(context)?.edit()
                    ?.putInt("REQUIRED_NUM_DAYS_FOR_RATE_ME", requiredNumDays + 10)?.apply()
            }

            dialog.dismiss()
        }
    }

    // Reached only from onActivityResult; "No" leads to the feedback form and "Yes" leads to the
    // rate dialog.
    private fun showEnjoymentPrompt(context: Context) {
        analyticsManager.logEvent(FeedbackViewEvent())

        AlertDialog.Builder(context, R.style.CustomAlertDialogStyle).run {
            setMessage("Are you enjoying the app?")
            setCancelable(false)
            setNegativeButton("No") { _, _ ->
                val sharedPrefs = getPrefs(context)
                // Same +10 bump as the rate dialog's decline button; clearing SHOW_RATE_ME also
                // stops onHabitUpdated from flagging the rating prompt.
                val requiredDays = sharedPrefs.getInt("REQUIRED_NUM_DAYS_FOR_RATE_ME", 7)
                sharedPrefs.edit().putInt("REQUIRED_NUM_DAYS_FOR_RATE_ME", requiredDays + 10)
                    ?.apply()
                sharedPrefs.edit().putBoolean("SHOW_RATE_ME", false).apply()
                showFeedbackDialog(context)
            }

            setPositiveButton("Yes") { _, _ ->
                showRateAppDialog(context)
            }

            show()
        }
    }

    // Clears SHOW_RATE_ME before the dialog appears, so whichever button the user taps, the prompt
    // is not flagged again.
    private fun showRateAppDialog(context: Context) {
        getPrefs(context).edit().putBoolean("SHOW_RATE_ME", false).apply()

        AlertDialog.Builder(context, R.style.CustomAlertDialogStyle).run {
            setCancelable(false)
            setupRateDialogButtons(this, context)
            // Logged after setupRateDialogButtons has already shown the dialog.
            analyticsManager.logEvent(AppRateViewEvent(RatePrompt.FANCY_RATE_PROMPT))
        }
    }

    // Non-cancelable form; only the send button with a non-blank note, or the cancel button,
    // closes it.
    private fun showFeedbackDialog(context: Context) {
        AlertDialog.Builder(context, R.style.AlertDialog).run {
            setCancelable(false)
            setView(R.layout.dialog_give_feedback)
            val dialog = show()
            dialog.sendFeedback?.setOnClickListener {
                analyticsManager.logEvent(FeedbackSendEvent())
                val note =
                    dialog.noteText?.text?.toString()
                        ?: ""

                val email =
                    dialog.emailText?.text?.toString()
                        ?: ""

                // A blank note keeps the dialog open and shows an error on the note field instead
                // of sending.
                if (note.isNullOrBlank()) {
                    dialog.feedbackNoteContainer.error =
                        "Missing feedback"
                } else {
                    // Blocks a second tap from sending the same feedback twice while the dialog
                    // closes.
                    dialog.sendFeedback.isClickable =
                        false

                    Toast.makeText(
                        context,
                        "Thank you for your valuable feedback!",
                        Toast.LENGTH_SHORT
                    )
                        .show()

                    submitFeedback(note, email)
                    dialog.dismiss()
                }
            }

            dialog.cancelButton?.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    // Every rate, feedback and animation flag in this class is read and written through this one
    // private preferences file.
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("HABIT_APP_GENERAL", Context.MODE_PRIVATE)
    }

    private fun loadHabits(date: LocalDate) {
        presenter.loadDayHabits(date)
    }

    override fun showLoadError() {
        Toast.makeText(
            context,
            "Could not load data. Try again later.",
            Toast.LENGTH_LONG
        ).show()
    }

    // Reloads on every resume, so returning from another screen shows current data for the same
    // date.
    override fun onResume() {
        super.onResume()
        presenter.loadDayHabits(date)
    }

    override fun onFirstItemDone() {
        dayHabitRecyclerView.scrollToPosition(0)
    }

    // Called after a habit's state changes for a date; decides whether to cancel reminders,
    // whether to flag the rating prompt, and whether to open the success screen.
    override fun onHabitUpdated(
        trackable: TargetedHabit,
        doneEvent: DoneEvent,
        status: Progress,
        date: LocalDate
    ) {
        // Asked of the adapter for this date; both the rating flag and the success screen require
        // it.
        val isCompletedOn = adapter.isCompletedOn(date)

        var showRatingPrompt = false
        // Habit completed today: cancel its reminders and check whether to ask for a rating
        if (status is CompletedProgress
            && status.isCompleted() && date == LocalDate.now()
        ) {
            // Reminders are cancelled by the current phase id, and only for a completion on today's
            // date.
            context?.let { context ->
                AlarmScheduler.cancelReminderNotificationsForPhase(
                    trackable.getCurrentPhase().id,
                    appDatabase,
                    context
                )

                // The rating prompt is flagged only when SHOW_RATE_ME is set, RATED_APP is not,
                // and the date counts as completed.
                val showRateMe = getPrefs(context).getBoolean("SHOW_RATE_ME", false)
                val hasRated = getPrefs(context).getBoolean("RATED_APP", false)
                if (showRateMe && !hasRated && isCompletedOn) {
                    showRatingPrompt = true
                }
            }
        }

        context?.let {
            val lastAnimShownDate =
                getPrefs(it).getLong("KEY_SUCCESS_ANIMATION_LAST_DATE_SHOWN", 0)

            // Showing at most once per date: saving the epoch day first means a second completion
            // on the same date finds a match and skips the screen.
            if (isCompletedOn && lastAnimShownDate != date.toEpochDay()) {
                getPrefs(it)
                    .edit()
                    .putLong(
                        "KEY_SUCCESS_ANIMATION_LAST_DATE_SHOWN",
                        date.toEpochDay()
                    )
                    .apply()

                // Show the success screen after a short delay
                dayHabitRecyclerView.postDelayed({
                    // Request code 5000; the screen's result returns to onActivityResult, which
                    // only reads the EXTRA_SHOW_FEEDBACK flag.
                    startActivityForResult(
                        Intent(context, DoneSuccessActivity::class.java).apply {
                            putExtra(
                                "EXTRA_SHOW_FEEDBACK",
                                showRatingPrompt
                            )
                        },
                        5000
                    )
                    // Zero animation resources turn off the activity transition.
                    activity?.overridePendingTransition(0, 0)
                }, 300)
            }
        }
    }

    // Subscribes only when hosted by MainActivity; the returned disposable is kept so
    // onDestroyView can end it.
    private fun subscribeTrackables() {
        (activity as? MainActivity)?.habitDeletedEvents?.subscribe {
            adapter.removeTrackables(it)

            // Removing the last item switches to the empty state without a reload.
            if (adapter.isEmpty()) {
                showEmptyState()
            }
        }?.let {
            disposables.add(it)
        }
    }

    // Turns each reordered list into its ids in order and hands them to the adapter as the
    // reference order.
    private fun subscribeHabitNames() {
        (activity as? MainActivity)?.habitReorderedEvents?.subscribe { habits ->
            val habitNames = ArrayList<String>()
            habits.forEach {
                habitNames.add(it.id)
            }
            adapter.setOriginalOrder(habitNames)
        }?.let {
            disposables.add(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result carrying the flag set to true starts the enjoyment prompt; a null intent
        // or a missing flag does nothing.
        if (data?.getBooleanExtra("EXTRA_SHOW_FEEDBACK", false) == true) {
            context?.let {
                showEnjoymentPrompt(it)
            }
        }
    }

    companion object Factory {
        /**
         * The only path that stores the date argument, which onViewCreated reads and casts without
         * a fallback.
         */
        fun newInstance(date: LocalDate): DayFragment {
            return DayFragment().apply {
                arguments = Bundle().apply {
                    putLong(
                        "KEY_TIME_STAMP",
                        date.toEpochDay()
                    )
                }
            }
        }
    }

    override fun onHabitCheckToggled(itemView: View, trackable: TargetedHabit) {

    }

    override fun onHabitMenuClicked(itemView: View, trackable: TargetedHabit) {

    }

    override fun onHabitsReordered(trackables: List<TargetedHabit>) {

    }

    // Updates both the field and the adapter; it does not reload, so callers use refresh to fetch
    // habits for the new date.
    fun setDate(date: LocalDate) {
        this.date = date
        adapter.setSelectedDate(date)
    }


    // The email field is added only when it isn't blank; failures go to Crashlytics and success
    // has no handler.
    private fun submitFeedback(note: String, email: String) {
        firestore.collection("feedback").add(hashMapOf<String, String>().apply {
            put("note", note)
            if (email.isNotBlank()) {
                put("email", email)
            }
        }).addOnFailureListener {
            Crashlytics.logException(it)
        }
    }

    // Detaching the presenter and clearing subscriptions here stops late callbacks from reaching
    // views that no longer exist.
    override fun onDestroyView() {
        super.onDestroyView()

        presenter.detachView()

        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection has to come first: the presenter, preferences and database fields are used
        // right after this.
        activity?.let {
            DaggerAppComponent.builder().appComponent((context?.applicationContext as MainApplication).appComponent).build()
                .injectDayFragment(this)
        }

        // Attached only after injection; onResume then triggers the first load.
        presenter.attachView(this)

        subscribeHabitNames()
        subscribeTrackables()

        (context?.applicationContext as MainApplication).database

        // Throws if the fragment was not built with newInstance, because a missing key cannot be
        // cast to Long.
        val timestamp = arguments?.get("KEY_TIME_STAMP") as Long
        date = LocalDate.ofEpochDay(timestamp)

        // The week-start setting from preferences is passed to the adapter together with the date.
        val firstDayWeek =
            HabitStats.getStartOfWeek(preferences)

        adapter = DayListAdapter(date, firstDayWeek, this, preferences)
        adapter.addListener(this)
        // The host is added as a second listener when it is MainActivity; otherwise null is
        // passed.
        adapter.addListener(activity as? MainActivity)

        setupRecyclerView()
    }

    fun refresh() {
        reloadHabits()
    }

    // Presenter callback: switches between list and empty state, and always refreshes the adapter
    // so an empty result also clears old rows.
    override fun showDayHabits(
        trackables: List<TargetedHabit>,
        originalList: List<String>,
        date: LocalDate,
    ) {
        if (trackables.isEmpty()) {
            showEmptyState()
        } else {
            dayHabitRecyclerView.visibility = View.VISIBLE
            noHabits.visibility = View.GONE
            emptyStateTrackables.visibility = View.GONE
            noHabitsSecondaryTitle.visibility = View.GONE
        }

        adapter.setTrackables(trackables)
        // Set after the items, so the adapter receives the presenter's stored order for this load.
        adapter.setOriginalOrder(originalList)

        this.trackables.clear()
        this.trackables.addAll(trackables)
    }

    // Uses the current date, so after setDate it loads the newly chosen day.
    fun reloadHabits() {
        loadHabits(date)
    }
}
