/*
 * Passes a SharedPreferences to the app module and returns its KeyValueStore, throwing
 * NullPointerException with a message if that is null.
 */
package app.core.di;

import android.content.SharedPreferences;
import app.core.KeyValueStore;
import dagger.internal.Preconditions;

public final class PreferencesStoreProvider {


  public static KeyValueStore providePreferencesStore(AppModule module,
          SharedPreferences pref) {
    return Preconditions.checkNotNull(module.providePreferenceStore(pref), "Cannot return null from a non-@Nullable @Provides method");
  }
}
