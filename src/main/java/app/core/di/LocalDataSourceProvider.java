/*
 * Turns a TokenStore into the TokenProvider through the app module; a null result throws
 * NullPointerException with a message.
 */
package app.core.di;

import app.auth2.TokenProvider;
import app.core.TokenStore;
import dagger.internal.Preconditions;

public final class LocalDataSourceProvider {


  public static TokenProvider provideLocalDataSource(AppModule module, TokenStore store) {

    return Preconditions.checkNotNull(module.provideTokenProvider(store), "Cannot return null from a non-@Nullable @Provides method") ;

  }
}
