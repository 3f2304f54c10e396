/*
 * Obtains a HabitLimitChecker from the AppModule, passing the key-value store through unchanged,
 * and rejects a null result.
 */
package com.welvovik.habittrackerapp.di;

import app.core.KeyValueStore;
import com.welvovik.habittrackerapp.domain.progress.HabitLimitChecker;

public final class ClockModule {
  public static HabitLimitChecker provideClock(AppModule module, KeyValueStore keyValueStore) {
    HabitLimitChecker habitLimitChecker =
        module.provideHabitLimitChecker(keyValueStore);
    // A null from the module fails here, when the checker is created, rather than later at its
    // first use.
    if (habitLimitChecker == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return habitLimitChecker;
  }
}
