/*
 * Has the app module build a FirebaseTracker from the Application, throwing NullPointerException
 * if the module returns null.
 */
package app.core.di;

import android.app.Application;
import app.tracking.FirebaseTracker;
import dagger.internal.Preconditions;

public final class DatabaseProvider {


  public static FirebaseTracker provideDatabase(AppModule module,
      Application app) {
    return Preconditions.checkNotNull(module.provideFirebaseTrackingManager(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
