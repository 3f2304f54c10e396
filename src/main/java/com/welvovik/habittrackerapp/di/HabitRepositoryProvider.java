/*
 * Obtains a GetRankedTrackablesUseCase by passing the database to UseCaseModule.provideUseCase,
 * and throws NullPointerException with the @Provides message when the module returns null instead
 * of an instance.
 */
package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.AppDatabase;
import com.welvovik.habittrackerapp.domain.progress.GetRankedTrackablesUseCase;

import dagger.internal.Preconditions;

public final class HabitRepositoryProvider {
    public static GetRankedTrackablesUseCase provideGetRankedTrackablesUseCase(
            UseCaseModule useCaseModule,
            AppDatabase database) {
        return Preconditions.checkNotNull(useCaseModule.provideUseCase(database),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
