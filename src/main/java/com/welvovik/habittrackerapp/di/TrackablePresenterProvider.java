/*
 * Hands a TrackableListUseCase to AppModule.provideDayHabitsPresenter, and throws
 * NullPointerException with the @Provides message if the module returns null rather than a
 * presenter.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.domain.progress.TrackableListUseCase;
import com.welvovik.habittrackerapp.ui.day.DayHabitsPresenter;

import dagger.internal.Preconditions;

public final class TrackablePresenterProvider {
    public static DayHabitsPresenter provideDayHabitsPresenter(
            AppModule appModule, TrackableListUseCase repositoryModule) {
        return Preconditions.checkNotNull(appModule.provideDayHabitsPresenter(repositoryModule),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
