/*
 * Produces a HabitOverviewUseCase from the AppModule, which receives both the app database and the
 * purchase store. This method adds only a null check on the result.
 */
package com.welvovik.habittrackerapp.di;

import app.core.PurchaseStore;
import com.welvovik.habittrackerapp.data.database.AppDatabase;
import com.welvovik.habittrackerapp.domain.progress.HabitOverviewUseCase;

public final class EntryRepositoryModule {
  public static HabitOverviewUseCase provideEntryRepository(
      AppModule module, AppDatabase database, PurchaseStore storeClient) {
    HabitOverviewUseCase accountUseCase = module.provideHabitOverviewUseCase(database, storeClient);
    if (accountUseCase == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return accountUseCase;
  }
}
