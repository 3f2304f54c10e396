/*
 * Provides the AppModule's ModelMapper, which HabitRepositoryModule feeds into the
 * TrackableRepository together with the database and ID generator. A null result throws.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.mapper.ModelMapper;

public final class SettingsStoreModule {
  public static ModelMapper provideSettingsStore(AppModule module) {
    ModelMapper modelMapper = module.provideModelMapper();
    if (modelMapper == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return modelMapper;
  }
}
