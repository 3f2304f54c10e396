/*
 * Turns a Retrofit instance into the AuthService through the network module, rejecting a null
 * result with NullPointerException.
 */
package app.core.di;

import app.core.AuthService;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class AuthApiProvider {


  public static AuthService provideAuthApi(NetworkModule module, Retrofit retrofit) {
    return Preconditions.checkNotNull(module.provideApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
