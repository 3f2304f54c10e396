/*
 * Returns the ScheduleMapper that the AppModule makes without inputs. EditHabitPresenterModule
 * passes it to the edit presenter as the last argument.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.ui.frequency.ScheduleMapper;

public final class SessionDaoModule {
  public static ScheduleMapper provideSessionDao(AppModule module) {
    ScheduleMapper scheduleMapper = module.provideScheduleMapper();
    if (scheduleMapper == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return scheduleMapper;
  }
}
