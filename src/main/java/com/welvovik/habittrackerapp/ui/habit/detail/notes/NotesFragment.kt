/*
 * Shows the notes of one habit on a page of the habit detail screen and keeps them current. The
 * habit arrives through a Flowable passed to newInstance. On each emission the fragment stores it,
 * wires the list and presenter, and subscribes to the activity's refresh subject. Notes then load
 * when the page is visible, on each refresh, and whenever the page becomes visible again. The
 * presenter returns sorted notes to showNotes, which fills the adapter and tells
 * TrackableDetailActivity which note types have no note dated today, and clicking a row opens
 * NoteDetailActivity for that note.
 */
package com.welvovik.habittrackerapp.ui.habit.detail.notes

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.BaseFragment
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.Note
import com.welvovik.habittrackerapp.business.Type
import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.welvovik.habittrackerapp.di.DaggerTrackableDetailComponent
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailActivity
import com.welvovik.habittrackerapp.ui.habit.detail.note.detail.NoteDetailActivity
import com.google.firebase.analytics.FirebaseAnalytics
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.threeten.bp.LocalDate
import javax.inject.Inject
import timber.log.Timber

class NotesFragment : BaseFragment<NotesPresenter, NotesView>(), NotesView {

    /**
     * Set only through newInstance. When it is null no habit arrives, so trackable stays unset and
     * no notes load.
     */
    private var habitLoadedEvent: Flowable<Trackable>? = null

    /** The habit subscription of the current view, disposed with it. */
    private var habitSubscription: Disposable? = null

    @Inject
    lateinit var presenter: NotesPresenter

    private lateinit var trackable: Trackable
    private val layoutManager = LinearLayoutManager(context)
    /**
     * Row clicks from the adapter go to onNoteClicked.
     */
    private val adapter = NoteAdapter { onNoteClicked(it) }

    companion object {

        fun newInstance(habitLoadedEvent: Flowable<Trackable>): NotesFragment {
            return NotesFragment().apply {
                this.habitLoadedEvent = habitLoadedEvent

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is injected only when the fragment has a context, and injection runs
        // before super.onCreate.
        context?.let {
            DaggerTrackableDetailComponent.builder()
                .appComponent((it.applicationContext as MainApplication).appComponent)
                .build()
                .injectPresenter(this)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notes, container, false)
    }

    /**
     * Notes reload every time this page becomes visible, once the habit event has set trackable;
     * the pager may mark the page visible before that, or before onCreate injects the presenter,
     * and initNotes then loads them.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser && ::trackable.isInitialized) {
            presenter.loadNotes(trackable.id)
        }
    }

    override fun showNotes(notes: List<Note>) {
        var milestoneHasNote = false
        var generalNoteAvailable = false
        var skippedNoteAvailable = false
        // Each flag turns true once a note of that type has today's date. An empty list leaves all
        // three false.
        notes.forEach { note ->
            // only notes dated today count
            if (note.date == LocalDate.now()) {
                when (note.type) {
                    Type.MILESTONE -> milestoneHasNote = true
                    Type.GENERAL -> generalNoteAvailable = true
                    Type.SKIPPED -> skippedNoteAvailable = true
                }
            }
        }

        (activity as TrackableDetailActivity).let {
            // The activity fields are the inverse of the flags: a type counts as available only
            // when no note of it is dated today. For example, a GENERAL note from today sets
            // generalNoteAvailable to false.
            it.milestoneAvailable = !milestoneHasNote
            it.generalNoteAvailable = !generalNoteAvailable
            it.skippedAvailable = !skippedNoteAvailable
        }

        // An empty list shows the empty view and also clears the adapter, so old rows are not kept
        // behind the hidden list.
        if (notes.isEmpty()) {
            requireView().findViewById<TextView>(R.id.notesEmptyView).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.notesRecyclerView).visibility = View.GONE
            adapter.clearNotes()
        } else {
            requireView().findViewById<TextView>(R.id.notesEmptyView).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.notesRecyclerView).visibility = View.VISIBLE
            adapter.setNotes(notes)
        }
    }

    override fun showLoadError() {
        // Only the list is hidden; the empty view keeps its current visibility.
        requireView().findViewById<RecyclerView>(R.id.notesRecyclerView).visibility = View.GONE
        Toast.makeText(context, "Could not load note. Please try again later.", Toast.LENGTH_LONG).show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            FirebaseAnalytics.getInstance(it)
        }

        habitLoadedEvent?.let {
            // Each emission replaces trackable and runs initNotes again. Errors are logged and
            // shown as a short toast. The subscription is kept so onDestroyView can dispose it.
            habitSubscription = it.subscribe({
                trackable = it
                initNotes(it)
            }, {
                Timber.e(it)
                Toast.makeText(context, "Something went wrong. Try again later", Toast.LENGTH_SHORT).show()
            })
        }
    }

    override fun onDestroyView() {
        // Disposing here stops habit emissions from reaching a fragment whose view is gone, where
        // requireView would throw.
        habitSubscription?.dispose()
        super.onDestroyView()
    }

    private fun initNotes(trackable: Trackable) {
        // A blank id is logged, the load error is shown and no notes are loaded.
        if (trackable.id.isBlank()) {
            Timber.e("NotesFragment has missing habit ID")
            showLoadError()
            return
        }

        setupRecycler()

        // Attaching the view lets the presenter's results reach showNotes and showLoadError.
        presenter.attachView(this)

        // Reload the notes from the presenter whenever
        // the detail activity emits a refresh
        (activity as? TrackableDetailActivity)?.refreshSubject?.subscribe({
            presenter.loadNotes(trackable.id)
        }, RefreshErrorHandler())

        // A page that became visible before the habit arrived loads its notes now.
        if (userVisibleHint) presenter.loadNotes(trackable.id)
    }

    private fun setupRecycler() {
        // Gives the list the shared layout manager and a vertical divider between rows, then sets
        // the adapter.
        requireView().findViewById<RecyclerView>(R.id.notesRecyclerView).let {
            it.layoutManager = layoutManager
            it.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        requireView().findViewById<RecyclerView>(R.id.notesRecyclerView).let {
            it.adapter = adapter
        }
    }

    private fun onNoteClicked(note: Note) {
        context?.let {
            activity?.let { activity ->
                val intent = Intent(it, NoteDetailActivity::class.java).apply {
                    putExtra("com.welvovik.NOTE_ID", note.id)
                    putExtra("com.welvovik.HABIT_ID", note.trackableId)
                    putExtra("com.welvovik.NOTE_TYPE", note.type.value)
                    putExtra("com.welvovik.EXTRA_TRACKABLE_COLOUR", trackable.hexColour)
                }
                activity.startActivityForResult(intent, 3000)
            }
        }
    }

    /**
     * Refresh errors are only logged. Passing this handler to the refresh subscription keeps an
     * error from reaching RxJava's global error handler.
     */
    private class RefreshErrorHandler : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Timber.e(error, "Error with refresh notes publish subject")
        }
    }

}
