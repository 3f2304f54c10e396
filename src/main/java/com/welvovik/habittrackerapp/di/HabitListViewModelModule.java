/*
 * Hands out the EditTrackableMapper that the AppModule creates with no inputs. It is one of the
 * collaborators that EditHabitPresenterModule passes to the edit presenter.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.ui.frequency.EditTrackableMapper;

public final class HabitListViewModelModule {
  public static EditTrackableMapper provideHabitListViewModel(AppModule module) {
    EditTrackableMapper editTrackableMapper = module.provideEditTrackableMapper();
    if (editTrackableMapper == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return editTrackableMapper;
  }
}
