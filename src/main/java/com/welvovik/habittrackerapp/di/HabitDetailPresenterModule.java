/*
 * Combines the overview use case and the step-checked update use case into a
 * DetailOverviewPresenter via the TrackableDetailModule. Both inputs have their own providers in
 * this package, HabitDetailArgsModule and HabitDetailDaoModule, which already reject null. This
 * method applies the same check to the presenter it returns.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.ui.habit.detail.DetailOverviewPresenter;
import com.welvovik.habittrackerapp.ui.habit.detail.GetTrackableOverviewUseCase;
import com.welvovik.habittrackerapp.ui.habit.detail.UpdateStepCheckedUseCase;

public final class HabitDetailPresenterModule {
  public static DetailOverviewPresenter provideHabitDetailPresenter(
      TrackableDetailModule module,
      GetTrackableOverviewUseCase args,
      UpdateStepCheckedUseCase habitDetailDao) {
    DetailOverviewPresenter detailOverviewPresenter =
        module.provideTrackableOverviewPresenter(args, habitDetailDao);
    if (detailOverviewPresenter == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return detailOverviewPresenter;
  }
}
