/*
 * Hands the HTTP client, converter factory, base URL and RxJava call adapter factory to the
 * network module, which returns the Retrofit instance; a null result throws NullPointerException
 * with a message.
 */
package app.core.di;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RetrofitProvider {


  public static Retrofit provideRetrofit(NetworkModule module
          , OkHttpClient httpClient, Converter.Factory callAdapterFactory, String baseUrl, CallAdapter.Factory rxJavaCallAdapterFactory) {
    return Preconditions.checkNotNull(module.provideRetrofit(httpClient, callAdapterFactory, baseUrl, rxJavaCallAdapterFactory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
