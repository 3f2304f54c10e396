/*
 * Creates the trackable list use case through AppModule from the database and the key-value store,
 * in that order, and throws NullPointerException if the module hands back null.
 */
package com.welvovik.habittrackerapp.di;

import app.core.KeyValueStore;
import com.welvovik.habittrackerapp.data.database.AppDatabase;
import com.welvovik.habittrackerapp.domain.progress.TrackableListUseCase;

import dagger.internal.Preconditions;

public final class LocalRepositoryProvider {
    public static TrackableListUseCase provideTrackableListUseCase(
            AppModule appModule, AppDatabase database, KeyValueStore store) {
        return Preconditions.checkNotNull(appModule.provideTrackableListUseCase(database, store),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
