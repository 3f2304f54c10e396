/*
 * Supplies the Converter.Factory that the network module builds as its Gson converter factory; a
 * null result throws NullPointerException.
 */
package app.core.di;

import dagger.internal.Preconditions;
import retrofit2.Converter;

public final class CallAdapterFactoryProvider {


  public static Converter.Factory provideCallAdapterFactory(NetworkModule module) {
    return Preconditions.checkNotNull(module.provideGsonConverterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
