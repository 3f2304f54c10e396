/*
 * Shows a trackable's overview items in a RecyclerView and sends step checkbox changes to the
 * presenter. An instance made by create holds a Flowable of Trackable. onCreate injects the
 * presenter through Dagger and attaches this view. onViewCreated builds the list and subscribes,
 * passing each emitted Trackable to presenter.loadOverview, which answers through showItems. The
 * subscription is disposed in onDestroyView, so each new view subscribes again.
 */
package com.welvovik.habittrackerapp.ui.habit.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.ThemeColor
import app.mvp.BaseFragment
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.business.trackable.Trackable
import com.welvovik.habittrackerapp.di.DaggerTrackableDetailComponent
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import javax.inject.Inject
import timber.log.Timber

class OverviewFragment : BaseFragment<DetailOverviewPresenter, DetailListView>(), DetailListView {

    private var habitObservable: Flowable<Trackable>? = null

    @Inject
    lateinit var presenter: DetailOverviewPresenter

    companion object {
        /**
         * The flowable is kept only in a field, not in arguments. An instance made any other way
         * has a null stream and loads nothing.
         */
        fun create(habitLoadedEvent: Flowable<Trackable>): OverviewFragment {
            return OverviewFragment().also {
                it.habitObservable = habitLoadedEvent
            }
        }
    }

    /**
     * Made once per fragment and reused when the view is recreated. Its click callback carries the
     * checked state and the step string to the presenter.
     */
    private val adapter: HabitOverviewAdapter = HabitOverviewAdapter(::onStepClicked)

    /** The habit subscription of the current view, disposed with it. */
    private var habitSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        DaggerTrackableDetailComponent.builder()
                .appComponent((requireContext().applicationContext as MainApplication).appComponent)
                .build()
                .injectFragment(this)

        // Must come after injection, since presenter is lateinit.
        presenter.attachView(this)
    }

    override fun showItems(items: List<OverviewItem>, trackableColour: ThemeColor) {
        // Jumps back to the top before swapping items, so every reload starts at the first entry.
        requireView().findViewById<RecyclerView>(R.id.overviewRecyclerView).scrollToPosition(0)
        adapter.setColour(trackableColour)
        adapter.setItems(items)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_overview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()

        // On error, the exception is logged and a toast is shown. After an error the stream emits
        // nothing more until the view subscribes again.
        habitSubscription = habitObservable?.subscribe(
            Consumer { presenter.loadOverview(it) },
            Consumer {
                Timber.d(it)
                Toast.makeText(context, "Something went wrong. Try again later", Toast.LENGTH_SHORT).show()
            })
    }

    override fun onDestroyView() {
        // Disposing first stops emissions from reaching showItems after the view is gone, where
        // requireView would throw.
        habitSubscription?.dispose()
        super.onDestroyView()
    }

    private fun onStepClicked(checked: Boolean, step: String) {
        presenter.updateStepChecked(checked, step)
    }

    private fun setupRecyclerView() {
        // Keeps a layout manager that is already set, for example one declared in the layout file.
        if (requireView().findViewById<RecyclerView>(R.id.overviewRecyclerView).layoutManager == null) {
            requireView().findViewById<RecyclerView>(R.id.overviewRecyclerView)
                .layoutManager =
                LinearLayoutManager(context).also { it.initialPrefetchItemCount = 4 }
        }

        requireView().findViewById<RecyclerView>(R.id.overviewRecyclerView).scrollToPosition(0)
        // Setting the same adapter again keeps its current items and colour on the new view.
        requireView().findViewById<RecyclerView>(R.id.overviewRecyclerView).adapter = adapter
    }
}
