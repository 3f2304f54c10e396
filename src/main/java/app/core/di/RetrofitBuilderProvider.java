/*
 * Supplies the RxJava CallAdapter.Factory that the network module creates; a null result throws
 * NullPointerException with a message.
 */
package app.core.di;

import dagger.internal.Preconditions;
import retrofit2.CallAdapter;

public final class RetrofitBuilderProvider {


  public static CallAdapter.Factory provideRetrofitBuilder(NetworkModule module){
    return Preconditions.checkNotNull(module.provideRxJavaCallAdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
