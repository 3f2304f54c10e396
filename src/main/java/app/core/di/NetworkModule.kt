/*
 * Builds the HTTP stack. TokenAuthenticator and AuthDataProvider go into an OkHttpClient, and the
 * client plus the Gson and RxJava2 factories go into Retrofit at the server URL. Retrofit then
 * creates AuthService. The RxJava2 adapter lets AuthService return the Observables that
 * TokenAuthenticator blocks on. TokenAuthenticator takes no AuthService, so the client can exist
 * before the service built on top of it.
 */
package app.core.di

import android.app.Application
import app.core.AuthHeaderInterceptor
import app.core.AuthService
import app.auth2.AuthDataProvider
import app.auth2.TokenAuthenticator
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NetworkModule {

    fun provideRxJavaCallAdapterFactory(): CallAdapter.Factory {
        return RxJava2CallAdapterFactory.create()
    }

    fun provideGsonConverterFactory(): Converter.Factory {
        return GsonConverterFactory.create()
    }

    fun provideApiService(retrofit: Retrofit) : AuthService {
        return retrofit.create(AuthService::class.java)
    }

    fun provideOkHttpClient(
            authDataProvider: AuthDataProvider,
            authenticator: TokenAuthenticator
    ): OkHttpClient {
        // AuthHeaderInterceptor sees every outgoing request. The authenticator is consulted only
        // when a response asks for authentication, and it then returns a retry or null.
        return OkHttpClient().newBuilder().apply {
            authenticator(authenticator)
            addInterceptor(AuthHeaderInterceptor(authDataProvider))
        }.build()
    }

    fun provideRetrofit(
            client: OkHttpClient,
            converterFactory: Converter.Factory,
            serverUrl: String,
            callAdapterFactory: CallAdapter.Factory
    ): Retrofit {
        // The client set here is the one carrying the authenticator, so every AuthService call
        // goes through the token handling.
        return Retrofit.Builder().apply {
            client(client)
            addConverterFactory(converterFactory)
            addCallAdapterFactory(callAdapterFactory)
            baseUrl(serverUrl)
        }.build()
    }

    fun provideTokenAuthenticator(
            authDataProvider: AuthDataProvider,
            application: Application
    ): TokenAuthenticator {
        return TokenAuthenticator(authDataProvider, application)
    }

    /**
     * Host only; if a path is added it must end in "/", or Retrofit's baseUrl rejects it. The
     * setting [BASE_URL_SETTING] (a system property) points runs and tests at the server to use.
     */
    fun provideServerUrl(): String {
        // An unset property falls back to the fixed host.
        return System.getProperty(BASE_URL_SETTING) ?: "https://api.app.example"
    }

    companion object {
        /**
         * The key passed to System.getProperty. Set it, for example with -Dapp.api.baseUrl, before
         * provideServerUrl runs.
         */
        const val BASE_URL_SETTING = "app.api.baseUrl"
    }
}
