/*
 * Builds the ProgressPresenter from the AppModule using a HabitOverviewUseCase, the same type that
 * EntryRepositoryModule provides from the database and purchase store, and fails fast if the
 * module returns null.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.domain.progress.HabitOverviewUseCase;
import com.welvovik.habittrackerapp.ui.progress.ProgressPresenter;

public final class HabitFormViewModule {
  public static ProgressPresenter provideHabitFormView(
      AppModule module, HabitOverviewUseCase accountUseCase) {
    ProgressPresenter progressPresenter = module.provideProgressPresenter(accountUseCase);
    if (progressPresenter == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return progressPresenter;
  }
}
