package com.welvovik.habittrackerapp.di

import com.welvovik.habittrackerapp.data.database.AppDatabase
import com.welvovik.habittrackerapp.domain.progress.GetRankedTrackablesUseCase
import dagger.Module
import dagger.Provides

/**
 * Simple Dagger module providing the ranked trackables use case.
 */
@Module
class UseCaseModule {

    /**
     * Unscoped, so each injection point receives its own GetRankedTrackablesUseCase over the
     * supplied database.
     */
    @Provides
    fun provideUseCase(database: AppDatabase): GetRankedTrackablesUseCase {
        return GetRankedTrackablesUseCase(database)
    }
}
