/*
 * Passes SharedPreferences to the app module's provideSecureStore and returns the TokenStore,
 * throwing NullPointerException with a message on null.
 */
package app.core.di;

import android.content.SharedPreferences;
import app.core.TokenStore;
import dagger.internal.Preconditions;

public final class SessionProvider {


  public static TokenStore provideSession(AppModule module,
          SharedPreferences pref) {

    return Preconditions.checkNotNull(module.provideSecureStore(pref), "Cannot return null from a non-@Nullable @Provides method");
  }
}
