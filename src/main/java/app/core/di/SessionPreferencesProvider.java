/*
 * Gets the session SharedPreferences from the app module's provideSecurePreferences for the
 * Application.
 */
package app.core.di;

import android.app.Application;
import android.content.SharedPreferences;
import dagger.internal.Preconditions;

public final class SessionPreferencesProvider {


  public static SharedPreferences provideSessionPreferences(AppModule module,
      Application application) {
    SharedPreferences preferences = module.provideSecurePreferences(application);
    // Throws NullPointerException with the message if the module returned null, before the
    // reference is handed back.
    Preconditions.checkNotNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
    return preferences;
  }
}
