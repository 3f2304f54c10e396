/*
 * Screen that lists ended items. onViewCreated injects the presenter from a Dagger component built
 * on the application's component, sets up the list, attaches itself to the presenter and asks it
 * to load. The presenter answers through showTrackables or showError. Injection has to run before
 * any use of the lateinit presenter.
 */
package com.welvovik.habittrackerapp.ui.achievement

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
import com.welvovik.habittrackerapp.di.DaggerAppComponent
import com.welvovik.habittrackerapp.ui.edit2.NamedItemUiModel
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class AchievementFragment : BaseFragment<AchievementPresenter, AchievementView>(), AchievementView {
    @Inject
    lateinit var presenter : AchievementPresenter
    /**
     * Created once per fragment instance, so the same adapter is reused if the view is recreated.
     */
    private val achievementAdapter = AchievementAdapter()
    private val disposables = CompositeDisposable()

    companion object {
        fun newInstance() = AchievementFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_achievement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must come before attachView, because presenter is lateinit and reading it earlier
        // throws. activity!! throws if the fragment is not attached.
        DaggerAppComponent.builder()
            .appComponent((activity!!.applicationContext as MainApplication).appComponent)
            .build()
            .injectAchievementFragment(this)

        // The adapter is set before loading starts, so results arriving later always have a list
        // to fill.
        setupRecyclerView()

        presenter.attachView(this)
        presenter.loadEndedTrackables()
    }

    private fun setupRecyclerView() {
        // requireView() is valid here because this runs from onViewCreated, after the view exists.
        with(requireView().findViewById<RecyclerView>(R.id.achievementRecyclerView)) {
            layoutManager = LinearLayoutManager(this@AchievementFragment.context)
            addItemDecoration(
                DividerItemDecoration(this@AchievementFragment.context, DividerItemDecoration.VERTICAL))
            adapter = achievementAdapter
        }
    }

    override fun onDestroyView() {
        // This runs before super so disposal happens while the fragment still holds its view.
        disposables.dispose()
        super.onDestroyView()
    }

    override fun showError() {
        Toast.makeText(context, "Could not load ended habits. Please try again later.",
            Toast.LENGTH_LONG).show()
    }

    override fun showTrackables(trackables: List<NamedItemUiModel>) {
        // An empty result hides the list and shows the placeholder text instead. The adapter is
        // not updated in this case, so it keeps any rows it already had.
        if (trackables.isEmpty()) {
            with(requireView().findViewById<TextView>(R.id.noAchievements)) {
                visibility = View.VISIBLE
            }
            with(requireView().findViewById<RecyclerView>(R.id.achievementRecyclerView)) {
                visibility = View.GONE
            }
        } else {
            achievementAdapter.setTrackables(trackables)
        }
    }

}
