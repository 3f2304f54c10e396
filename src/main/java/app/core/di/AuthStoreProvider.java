/*
 * Gets the TokenAuthenticator from the network module, built from the auth data provider and the
 * Application; a null result throws NullPointerException with a message.
 */
package app.core.di;

import android.app.Application;
import app.auth2.AuthDataProvider;
import app.auth2.TokenAuthenticator;
import dagger.internal.Preconditions;

public final class AuthStoreProvider {


  public static TokenAuthenticator provideAuthStore(NetworkModule module,
      AuthDataProvider authRepo, Application app) {
    return Preconditions.checkNotNull(module.provideTokenAuthenticator(authRepo, app), "Cannot return null from a non-@Nullable @Provides method");
  }
}
