/*
 * A static bridge between UtilityModule and the graph. Because the module builds a new provider on
 * each call, every call here gives a fresh instance too.
 */
package app.experiment.di;

import app.experiment.FirebaseExperimentProvider;
import dagger.internal.Preconditions;

public final class UtilityProvider {


  /**
   * Returns the module's experiment provider; a null result throws NullPointerException.
   */
  public static FirebaseExperimentProvider provideRemoteConfig(UtilityModule module) {
    return Preconditions.checkNotNull(module.provideRemoteConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
