/*
 * Gets a TrackableDetailLoader from the TrackableDetailModule's detail use-case factory, built
 * over the given database, and returns it unless it is null, which raises a NullPointerException.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.AppDatabase;
import com.welvovik.habittrackerapp.domain.progress.TrackableDetailLoader;

public final class HabitDaoModule {
  public static TrackableDetailLoader provideHabitDao(
      TrackableDetailModule module, AppDatabase database) {
    TrackableDetailLoader trackableDetailLoader = module.provideDetailUseCase(database);
    if (trackableDetailLoader == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return trackableDetailLoader;
  }
}
