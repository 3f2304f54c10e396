/*
 * Lets OkHttp recover from a failed response by returning a retried request, or null to give up.
 * authenticate stops in four cases: a missing refresh token outside register paths, a non-401
 * code, three responses in the chain, or /login. Otherwise register paths fetch a new session
 * token, and other paths trade the refresh token for a new access token. Both retry paths block on
 * an AuthService Observable and save the new token through AuthDataProvider. They then put the raw
 * token, with no prefix, in the Authorization header.
 */
package app.auth2

import android.app.Application
import app.auth.request.RefreshTokenRequest
import app.core.AuthService
import app.core.CoreApplication
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import timber.log.Timber

class TokenAuthenticator(
        private val authDataProvider: AuthDataProvider,
        private val application: Application
) : Authenticator {
    /**
     * Looked up lazily, so the authenticator can be built before the graph's AuthService exists. A
     * non-CoreApplication throws ClassCastException on first use. Both retry methods touch this
     * inside their try blocks, so that error is logged and becomes null.
     */
    private val apiService: AuthService by lazy { (application as CoreApplication).appGraph.authService }

    override fun authenticate(route: Route?, response: Response): Request? {
        // encodedPath holds no host or query, and the register test is a substring match, so
        // /register and /preregister both count.
        val path = response.request.url.encodedPath

        // Normally we need a refresh token to attempt a retry. Register API calls are retried
        // with a new session token instead, so they don't need one.
        val isRegister = path.contains("register")
        if (!isRegister) {
            // not register so need refresh token
            val refreshToken = authDataProvider.getRefreshToken()
            if (refreshToken.isNullOrBlank()) {
                return null // no refresh token; can't retry
            }
        }

        // authenticate the request with a token
        // so only deal with 401 responses
        if (response.code != 401) {
            return null // not auth-related; no retries
        }

        // The count includes this response. The first 401 gives 1, a 401 after one retry gives 2,
        // and a 401 after a second retry gives 3, so at most two retries happen.
        if (countPriorResponses(response) >= 3) {
            return null // if we've failed 3 times, give up
        }

        return if (isLoginPath(path)) {
            // /login failed, so can't be retried.
            null
        } else if (isRegister) retryWithNewSessionToken(response) else retryWithRefreshedAccessToken(response)
    }

    /**
     * An exact match only, so a path such as /v1/login is retried like any other.
     */
    private fun isLoginPath(path: String) = path == "/login"

    private fun retryWithRefreshedAccessToken(response: Response): Request? {
        var request: Request? = null
        try {
            // Read again rather than reused from authenticate; a token cleared in between ends the
            // retry.
            val refreshToken = authDataProvider.getRefreshToken() ?: return null
            // blockingFirst makes the refresh call and waits on OkHttp's calling thread. doOnNext
            // replaces the stored access token before the value is returned. A response without an
            // accessToken yields null.
            val accessToken = apiService.loginWithAccessToken(RefreshTokenRequest(refreshToken))
                    .doOnNext { tokenResponse ->
                        authDataProvider.clearAccessToken()
                        tokenResponse.accessToken?.let { authDataProvider.setAccessToken(it) }
                    }.blockingFirst().accessToken ?: return null
            request = response.request.newBuilder().header("Authorization", accessToken).build()
        } catch (e: Exception) {
            Timber.e(e, "Could not refresh access token")
        }
        return request
    }

    private fun retryWithNewSessionToken(response: Response): Request? {
        var request: Request? = null
        try {
            // Clears the stored access token and saves the new session token before the retry is
            // built; a null sessionToken ends the retry.
            val sessionToken =
                apiService.sessionToken
                    .doOnNext { sessionResponse ->
                        authDataProvider.clearAccessToken()
                        sessionResponse.sessionToken?.let { authDataProvider.setSessionToken(it) }
                    }.blockingFirst().sessionToken ?: return null
            Timber.d("New session token retrieved. Attempting request again...")
            request = response.request.newBuilder().header("Authorization", sessionToken).build()
        } catch (e: Exception) {
            Timber.w(e, "Could not get new session token")
        }
        return request
    }



    /**
     * Walks the priorResponse links; a null response still counts as 1.
     */
    private fun countPriorResponses(response: Response?): Int {
        var count = 1
        var prior = response?.priorResponse
        while (prior != null) {
            count++
            prior = prior.priorResponse
        }
        return count
    }
}
