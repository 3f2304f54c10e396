/*
 * Has the network module build the OkHttpClient from the auth data provider and the
 * TokenAuthenticator; if it returns null, NullPointerException is thrown with a message.
 */
package app.core.di;

import app.auth2.AuthDataProvider;
import app.auth2.TokenAuthenticator;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class HttpClientProvider {


  public static OkHttpClient provideHttpClient(NetworkModule module,
      AuthDataProvider authRepo, TokenAuthenticator session) {
    return Preconditions.checkNotNull(module.provideOkHttpClient(authRepo, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
