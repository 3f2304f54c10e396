/*
 * Shows the progress screen by attaching an MVP presenter to a RecyclerView backed by
 * ProgressAdapter. It turns the presenter's ProgressStats into adapter items. Dependencies are
 * injected in onViewCreated, and only after that is the list set up and the presenter attached.
 * onDestroyView detaches the presenter. Loading starts 800 ms after each resume, or right away
 * through refreshStats, and results come back through showStats or showError.
 */
package com.welvovik.habittrackerapp.ui.progress

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.KeyValueStore
import app.mvp.BaseFragment
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.di.DaggerAppComponent
import com.welvovik.habittrackerapp.ui.rankedtrackables.RankedTrackablesActivity
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_progress.*

class ProgressFragment : BaseFragment<ProgressPresenter, ProgressView>(), ProgressView {

    @Inject
    lateinit var preferences: KeyValueStore

    @Inject
    lateinit var presenter: ProgressPresenter

    // Built when the fragment is created, before any view exists. The function reference lets the
    // top-habits card open the ranked list.
    private val adapter: ProgressAdapter = ProgressAdapter(::onViewAllClicked)

    private fun onViewAllClicked() {
        startActivity(Intent(activity, RankedTrackablesActivity::class.java))
    }

    // Orders the cards as top habits, then day counts, then the habit comparison card only if it
    // has data. The spread copies daysDone into a new array. isPurchased is not read here.
    override fun showStats(stats: ProgressStats, isPurchased: Boolean) {
        val data = mutableListOf<ProgressItem>(
            TrackableStatsItem(stats.topHabits, stats.trackableCount),
            DayCountItem(arrayOf(*stats.daysDone))
        )
        if (stats.habitStrengths.habitDataList.isNotEmpty())
            data.add(HabitStrengthItem(stats.habitStrengths))
        adapter.setItems(data)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_progress, container, false)
    }

    // Detaches before the view is torn down, so the presenter's later callbacks find no view and
    // are dropped.
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showError() {
        Toast.makeText(
            context,
            "Could not load data. Please try again later",
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onResume() {
        super.onResume()
        // Load stats after an 800 ms delay.
        Handler(Looper.getMainLooper()).postDelayed(
            { loadStats() },
            800L
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is lateinit and is used two lines below, so injection must happen before
        // attachView.
        if (activity != null) {
            DaggerAppComponent.builder()
                .appComponent((context?.applicationContext as MainApplication).appComponent)
                .build()
                .injectProgressFragment(this)
        }
        progressRecyclerView.layoutManager = LinearLayoutManager(context)
        progressRecyclerView.adapter = adapter
        presenter.attachView(this)
    }

    // Public entry for reloading without waiting for the resume delay.
    fun refreshStats() {
        loadStats()
    }

    private fun loadStats() {
        presenter.loadStats()
    }

    // Builds the fragment with no arguments.
    companion object {
        fun create(): ProgressFragment {
            return ProgressFragment()
        }
    }
}
