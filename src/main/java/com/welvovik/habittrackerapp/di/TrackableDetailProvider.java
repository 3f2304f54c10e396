/*
 * Wraps TrackableDetailModule.provideTrackableDetailPresenter: the loader goes in, the presenter
 * comes out, and a null result throws NullPointerException carrying the non-@Nullable @Provides
 * message.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.domain.progress.TrackableDetailLoader;
import com.welvovik.habittrackerapp.ui.habit.detail.TrackableDetailPresenter;

import dagger.internal.Preconditions;

public final class TrackableDetailProvider {
    public static TrackableDetailPresenter provideTrackableDetailPresenter(
            TrackableDetailModule module, TrackableDetailLoader repository) {
        return Preconditions.checkNotNull(module.provideTrackableDetailPresenter(repository),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
