/*
 * Returns the SharedPreferences from the app module's provideHabitPreferences for the Application,
 * throwing NullPointerException with a message on null.
 */
package app.core.di;

import android.app.Application;
import android.content.SharedPreferences;
import dagger.internal.Preconditions;

public final class SecurePreferencesProvider {


  public static SharedPreferences provideSecurePreferences(AppModule module, Application app) {
    return Preconditions.checkNotNull(module.provideHabitPreferences(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
