/*
 * Supplies the server base URL from the network module; null throws NullPointerException.
 */
package app.core.di;

import dagger.internal.Preconditions;

public final class BaseUrlProvider {


  public static String provideBaseUrl(NetworkModule module) {
    return Preconditions.checkNotNull(module.provideServerUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
