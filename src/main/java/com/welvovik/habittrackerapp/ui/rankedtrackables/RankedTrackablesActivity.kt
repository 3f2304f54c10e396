/*
 * Shows a ranked list of trackables, themed from the stored dark-mode flag. onCreate wires
 * everything in a fixed order: inject preferences, apply the theme, build the list, inject the
 * view model, subscribe to its LiveData, then ask it to fetch. Each list the view model publishes
 * replaces the adapter's rows.
 */
package com.welvovik.habittrackerapp.ui.rankedtrackables

import android.os.Bundle
import androidx.activity.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.KeyValueStore
import com.welvovik.habittrackerapp.MainApplication
import com.welvovik.habittrackerapp.R
import com.welvovik.habittrackerapp.di.DaggerAppComponent
import com.welvovik.habittrackerapp.ui.base.BaseActivity
import javax.inject.Inject

class RankedTrackablesActivity : BaseActivity() {

    private val viewModel: RankedTrackablesViewModel by viewModels()
    private val adapter by lazy {
        RankedTrackablesAdapter(emptyList())
    }

    @Inject
    lateinit var appPreferences: KeyValueStore

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come first because the next line reads appPreferences, a lateinit field
        // that throws if read before it is set.
        DaggerAppComponent.builder().appComponent((applicationContext as MainApplication).appComponent).build().injectRankedTrackablesActivity(this)
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        setTheme(if (appPreferences.getBoolean("is_dark_mode")) R.style.DarkTheme else R.style.LightTheme)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranked_trackables)
        setupRecyclerView()
        // The view model's use case must be injected before onFetchData runs, or reading that
        // lateinit field throws.
        injectDependencies()
        observeViewModel()
        viewModel.onFetchData()
    }

    private fun injectDependencies() {
        (applicationContext as MainApplication).appComponent.injectRankedTrackablesViewModel(viewModel)
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rankedTrackablesRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rankedTrackablesRecyclerView).addItemDecoration(
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        )
        findViewById<RecyclerView>(R.id.rankedTrackablesRecyclerView).adapter = adapter
    }


    private fun observeViewModel() {
        viewModel.rankedTrackablesLiveData.observe(this) { rankedTrackables ->
            adapter.updateStats(rankedTrackables)
        }
    }
}
