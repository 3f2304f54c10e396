/*
 * Gets the auth repository from the module, built from the remote AuthService and the local
 * AuthDataProvider; a null result throws NullPointerException with the given message.
 */
package app.auth.di;

import app.auth.AuthRepository;
import app.auth2.AuthDataProvider;
import app.core.AuthService;
import dagger.internal.Preconditions;

public final class EmailAuthRepositoryProvider {

  public static AuthRepository provideRepository(AuthModule module,
      AuthService authService,
      AuthDataProvider localDatabase) {
    return Preconditions.checkNotNull(module.provideAuthRepository(authService, localDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
