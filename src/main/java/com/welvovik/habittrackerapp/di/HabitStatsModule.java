/*
 * Wraps a TrackableRepository into a TrackableDetailUseCase through the AppModule and returns it
 * only if it is non-null. That use case is among the collaborators the edit presenter receives in
 * EditHabitPresenterModule.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.domain.progress.TrackableDetailUseCase;
import com.welvovik.habittrackerapp.repository.TrackableRepository;

public final class HabitStatsModule {
  public static TrackableDetailUseCase provideHabitStats(
      AppModule module, TrackableRepository trackableRepository) {
    TrackableDetailUseCase trackableDetailUseCase =
        module.provideTrackableDetailUseCase(trackableRepository);
    if (trackableDetailUseCase == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return trackableDetailUseCase;
  }
}
