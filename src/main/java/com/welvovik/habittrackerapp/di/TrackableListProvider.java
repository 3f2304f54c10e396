/*
 * Forwards the list use case, sign-in checker and limit checker to
 * AppModule.provideHabitLimitPresenter, and rejects a null presenter with NullPointerException.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.domain.progress.HabitLimitChecker;
import com.welvovik.habittrackerapp.domain.progress.SignInChecker;
import com.welvovik.habittrackerapp.domain.progress.TrackableListUseCase;
import com.welvovik.habittrackerapp.ui.day.HabitLimitPresenter;

import dagger.internal.Preconditions;

public final class TrackableListProvider {
    /**
     * Whatever their parameter names, the arguments reach the module in declared order:
     * TrackableListUseCase, SignInChecker, HabitLimitChecker.
     */
    public static HabitLimitPresenter provideHabitLimitPresenter(
            AppModule appModule,
            TrackableListUseCase repository,
            SignInChecker useCase,
            HabitLimitChecker limitPresenter) {
        return Preconditions.checkNotNull(appModule.provideHabitLimitPresenter(repository, useCase, limitPresenter),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
