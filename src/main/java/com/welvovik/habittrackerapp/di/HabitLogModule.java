/*
 * Supplies the TrackableValidator made by the AppModule, which is an input when the edit presenter
 * is assembled. A null validator raises a NullPointerException.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.domain.progress.TrackableValidator;

public final class HabitLogModule {
  public static TrackableValidator provideHabitLog(AppModule module) {
    TrackableValidator validator = module.provideValidator();
    if (validator == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return validator;
  }
}
