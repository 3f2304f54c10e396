/*
 * Returns the overview use case supplied by the TrackableDetailModule and throws if it is null.
 * The module call takes no arguments, so this provider depends on nothing but the module.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.ui.habit.detail.GetTrackableOverviewUseCase;

public final class HabitDetailArgsModule {
  public static GetTrackableOverviewUseCase provideHabitDetailArgs(TrackableDetailModule module) {
    GetTrackableOverviewUseCase getTrackableOverviewUseCase =
        module.provideTrackableOverviewUseCase();
    if (getTrackableOverviewUseCase == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return getTrackableOverviewUseCase;
  }
}
