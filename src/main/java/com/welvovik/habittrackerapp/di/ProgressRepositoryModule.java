/*
 * Obtains the GetEndedTrackablesUseCase built over the app database from the AppModule.
 * ReminderPresenterModule takes this use case to build the achievement presenter, so a null is
 * rejected here first.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.AppDatabase;
import com.welvovik.habittrackerapp.ui.achievement.GetEndedTrackablesUseCase;

public final class ProgressRepositoryModule {
  public static GetEndedTrackablesUseCase provideProgressRepository(
      AppModule module, AppDatabase database) {
    GetEndedTrackablesUseCase getEndedTrackablesUseCase =
        module.provideGetEndedTrackablesUseCase(database);
    if (getEndedTrackablesUseCase == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return getEndedTrackablesUseCase;
  }
}
