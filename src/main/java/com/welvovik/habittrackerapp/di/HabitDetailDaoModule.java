/*
 * Obtains an UpdateStepCheckedUseCase from the TrackableDetailModule over the given database and
 * returns it, throwing a NullPointerException if the module produced none.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.AppDatabase;
import com.welvovik.habittrackerapp.ui.habit.detail.UpdateStepCheckedUseCase;

public final class HabitDetailDaoModule {
  public static UpdateStepCheckedUseCase provideHabitDetailDao(
      TrackableDetailModule module, AppDatabase database) {
    UpdateStepCheckedUseCase updateStepCheckedUseCase =
        module.provideUpdateStepCheckedUseCase(database);
    // provideHabitDetailPresenter takes this type as an input, so rejecting null here keeps a null
    // from being passed on through this provider.
    if (updateStepCheckedUseCase == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return updateStepCheckedUseCase;
  }
}
