/*
 * Returns the SharedPreferences that the app module's provideBillingPreferences gives for the
 * Application; a null result throws NullPointerException with a message.
 */
package app.core.di;

import android.app.Application;
import android.content.SharedPreferences;
import dagger.internal.Preconditions;

public final class DefaultPreferencesProvider {


  public static SharedPreferences provideDefaultPreferences(AppModule module, Application app) {
    return Preconditions.checkNotNull(module.provideBillingPreferences(app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
