/*
 * Builds the AchievementPresenter from the AppModule around a GetEndedTrackablesUseCase, the type
 * ProgressRepositoryModule supplies from the database. A null presenter from the module is turned
 * into an immediate NullPointerException.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.ui.achievement.AchievementPresenter;
import com.welvovik.habittrackerapp.ui.achievement.GetEndedTrackablesUseCase;

public final class ReminderPresenterModule {
  public static AchievementPresenter provideReminderPresenter(
      AppModule module, GetEndedTrackablesUseCase endedTrackablesUseCase) {
    AchievementPresenter achievementPresenter =
        module.provideAchievementPresenter(endedTrackablesUseCase);
    if (achievementPresenter == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return achievementPresenter;
  }
}
