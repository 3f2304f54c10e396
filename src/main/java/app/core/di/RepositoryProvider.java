/*
 * Gets the AuthDataProvider from the app module, built from the TokenProvider and the Application.
 */
package app.core.di;

import android.app.Application;
import app.auth2.AuthDataProvider;
import app.auth2.TokenProvider;
import dagger.internal.Preconditions;

public final class RepositoryProvider {


  public static AuthDataProvider provideRepository(AppModule module,
      TokenProvider localDataSource, Application app) {
    AuthDataProvider authDataProvider = module.provideAuthDataProvider(localDataSource, app);
    // Throws NullPointerException with the message when the module returned null; otherwise the
    // same reference is returned below.
    Preconditions.checkNotNull(authDataProvider, "Cannot return null from a non-@Nullable @Provides method");
    return authDataProvider;
  }
}
