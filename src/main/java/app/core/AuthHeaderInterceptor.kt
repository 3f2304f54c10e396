/*
 * Runs on every OkHttp request. The value goes in as-is, with no scheme prefix, and header()
 * replaces any Authorization value the request already had.
 */
package app.core

import app.auth2.AuthDataProvider
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored access token, or else the session token, as the raw Authorization header,
 * as TokenAuthenticator does on its retries; with neither the request goes out unchanged.
 */
class AuthHeaderInterceptor(private val authDataProvider: AuthDataProvider) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Tokens are read per request, so a token stored after login applies to the next call.
        val token = authDataProvider.getAccessToken() ?: authDataProvider.getSessionToken()
        val request = chain.request()
        return chain.proceed(if (token == null) request else request.newBuilder().header("Authorization", token).build())
    }
}
