/*
 * Holds the ranked trackables for the screen. It loads them on request through an injected use
 * case and publishes the result as read-only LiveData.
 */
package com.welvovik.habittrackerapp.ui.rankedtrackables

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welvovik.habittrackerapp.business.trackable.TrackableWithStats
import com.welvovik.habittrackerapp.domain.progress.GetRankedTrackablesUseCase
import javax.inject.Inject
import kotlinx.coroutines.launch

class RankedTrackablesViewModel: ViewModel() {

    private val _rankedTrackablesLiveData = MutableLiveData<List<TrackableWithStats>>()
    val rankedTrackablesLiveData: LiveData<List<TrackableWithStats>> get() = _rankedTrackablesLiveData
    @Inject
    lateinit var getRankedTrackablesUseCase: GetRankedTrackablesUseCase

    fun onFetchData() {
        // viewModelScope is cancelled when the view model is cleared, which stops a load that is
        // still running.
        viewModelScope.launch {
            val rankedTrackables = getRankedTrackablesUseCase.getProgressData()
            // viewModelScope runs on the main dispatcher, so the value can be set directly, and
            // each fetch replaces the previous list.
            _rankedTrackablesLiveData.value = rankedTrackables
        }
    }
}
