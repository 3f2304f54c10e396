/*
 * Assembles the edit presenter for a trackable by forwarding eight collaborators to the
 * AppModule's factory method: validation and detail use cases, an ID generator, a tracker and two
 * mappers. The result is checked for null before it is returned.
 */
package com.welvovik.habittrackerapp.di;

import app.tracking.CompositeTracker;
import app.util.date.IdGenerator;
import com.welvovik.habittrackerapp.domain.progress.SignInChecker;
import com.welvovik.habittrackerapp.domain.progress.TrackableDetailUseCase;
import com.welvovik.habittrackerapp.domain.progress.TrackableValidator;
import com.welvovik.habittrackerapp.domain.progress.UpdateReminderEventUseCase;
import com.welvovik.habittrackerapp.ui.edit.TrackableEditPresenter;
import com.welvovik.habittrackerapp.ui.frequency.EditTrackableMapper;
import com.welvovik.habittrackerapp.ui.frequency.ScheduleMapper;

public final class EditHabitPresenterModule {
  public static TrackableEditPresenter provideEditHabitPresenter(
      AppModule module,
      UpdateReminderEventUseCase args,
      TrackableValidator habitValidator,
      TrackableDetailUseCase progressUseCase,
      SignInChecker habitSync,
      IdGenerator idGenerator,
      CompositeTracker tracker,
      EditTrackableMapper viewModel,
      ScheduleMapper eventMapper) {
    // All eight collaborators are passed in the order received, and the module, not this method,
    // decides how the presenter uses them.
    TrackableEditPresenter trackableEditPresenter =
        module.provideEditTrackablePresenter(
            args,
            habitValidator,
            progressUseCase,
            habitSync,
            idGenerator,
            tracker,
            viewModel,
            eventMapper);
    // Throwing on null keeps a missing presenter from surfacing later as a failure far from its
    // source.
    if (trackableEditPresenter == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return trackableEditPresenter;
  }
}
