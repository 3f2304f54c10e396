/*
 * Passes a FirebaseTracker to the app module, which returns the CompositeTracker; a null result
 * throws NullPointerException with a message.
 */
package app.core.di;

import app.tracking.CompositeTracker;
import app.tracking.FirebaseTracker;
import dagger.internal.Preconditions;

public final class DataSourceProvider {


  public static CompositeTracker provideDataSource(AppModule module,
      FirebaseTracker username) {
    return Preconditions.checkNotNull(module.provideAnalyticsTracker(username), "Cannot return null from a non-@Nullable @Provides method");
  }
}
