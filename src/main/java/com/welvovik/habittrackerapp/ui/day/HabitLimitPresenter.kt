/*
 * Decides whether the user may add a habit. A signed-in user is allowed at once, and anyone else
 * only if the HabitLimitChecker accepts the count of today's trackables. The result reaches the
 * view as onCanAddHabit, onHabitLimitReached or onLimitCheckFailed, and the error is logged before
 * the last one.
 */
package com.welvovik.habittrackerapp.ui.day

import app.mvp.BasePresenter
import com.welvovik.habittrackerapp.domain.progress.HabitLimitChecker
import com.welvovik.habittrackerapp.domain.progress.SignInChecker
import com.welvovik.habittrackerapp.domain.progress.TrackableListUseCase
import org.threeten.bp.LocalDate
import timber.log.Timber

class HabitLimitPresenter(
    getTrackableUseCase: TrackableListUseCase,
    getPremiumUserUseCase: SignInChecker,
    requestNewTrackableUseCase: HabitLimitChecker
) : BasePresenter<HabitLimitView>() {

    private val trackableUseCase = getTrackableUseCase
    private val premiumUserUseCase = getPremiumUserUseCase
    private val requestNewTrackableUseCase = requestNewTrackableUseCase

    private fun checkHabitLimit() {
        val today = LocalDate.now()
        // The count is always taken for today's date, not for the date a page shows.
        trackableUseCase.countTrackables(today)
                .map {
                    // reachLimit holds canAddHabit's answer, so true means another habit may be
                    // added.
                    val reachLimit = requestNewTrackableUseCase.canAddHabit(it)
                    reachLimit
                }.subscribeSingle(
                        onSuccess = { canAdd ->
                            if (canAdd) {
                                view?.onCanAddHabit()
                            } else {
                                view?.onHabitLimitReached()
                            }
                        },
                        onError = {
                            Timber.e(it, "Error determining if max habits reached")
                            view?.onLimitCheckFailed()
                        }
                )
    }

    fun requestAddHabit() {

        val isPremiumUser = premiumUserUseCase.isSignedIn()

        if (isPremiumUser) {
            // Signed-in users skip the count query entirely.
            view?.onCanAddHabit()
        } else {
            checkHabitLimit()
        }
    }
}
