package com.welvovik.habittrackerapp.di;

import com.welvovik.habittrackerapp.data.database.AppDatabase;

import dagger.internal.Preconditions;

public final class DatabaseProviders {
  /**
   * Calls getDatabase again on every call. Nothing is cached here, and a null result throws
   * NullPointerException.
   */
  public static AppDatabase proxyProvideDatabase(AppDatabaseProvider instance) {
    return Preconditions.checkNotNull(instance.getDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
