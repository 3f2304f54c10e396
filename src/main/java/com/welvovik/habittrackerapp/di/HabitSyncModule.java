/*
 * Turns a TrackableRepository into an UpdateReminderEventUseCase via the AppModule and rejects a
 * null result. The use case is the first argument given to the edit presenter in
 * EditHabitPresenterModule.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.domain.progress.UpdateReminderEventUseCase;
import com.welvovik.habittrackerapp.repository.TrackableRepository;

public final class HabitSyncModule {
  public static UpdateReminderEventUseCase provideHabitSync(
      AppModule module, TrackableRepository repository) {
    UpdateReminderEventUseCase updateReminderEventUseCase =
        module.provideUpdateReminderEventUseCase(repository);
    if (updateReminderEventUseCase == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return updateReminderEventUseCase;
  }
}
