/*
 * Creates the TrackableRepository from the AppModule out of three parts: the app database, an ID
 * generator and the ModelMapper. HabitStatsModule and HabitSyncModule take the returned repository
 * as input for their use cases, and a null result throws.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.AppDatabase;
import com.welvovik.habittrackerapp.data.mapper.ModelMapper;
import com.welvovik.habittrackerapp.repository.TrackableRepository;
import app.util.date.IdGenerator;

public final class HabitRepositoryModule {
  public static TrackableRepository provideHabitRepository(
      AppModule module,
      AppDatabase database,
      IdGenerator idGenerator,
      ModelMapper modelMapper) {
    TrackableRepository trackableRepository =
        module.provideTrackableRepository(database, idGenerator, modelMapper);
    if (trackableRepository == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return trackableRepository;
  }
}
