/*
 * Both calls send their request through AuthService and, in doOnSuccess, store whichever returned
 * tokens are non-null before the subscriber's success handler runs. A failed call stores nothing,
 * and the error goes on to the subscriber. Nothing is sent or stored until the returned Single is
 * subscribed.
 */
package app.auth

import app.auth.request.LoginRequest
import app.auth.request.RegistrationRequest
import app.auth.response.RegistrationResponse
import app.auth.response.TokenPair
import app.auth2.AuthDataProvider
import app.auth3.AuthProvider
import app.core.AuthService
import io.reactivex.Single

/**
 * Email sign-in against the app's own API; the tokens it answers with are stored through
 * [AuthDataProvider], where the header interceptor and TokenAuthenticator read them.
 */
class AuthRepository(
  private val authService: AuthService,
  private val authDataProvider: AuthDataProvider
) {

  fun login(email: String, password: String): Single<TokenPair> =
    authService.login(LoginRequest(email, password, AuthProvider.WELVOVIK))
      .doOnSuccess { storeTokens(it.accessToken, it.refreshToken) }

  fun register(name: String, email: String, password: String): Single<RegistrationResponse> =
    authService.register(RegistrationRequest(name, email, password))
      .doOnSuccess { storeTokens(it.accessToken, it.refreshToken) }

  /**
   * Each token is written only when present, so a reply carrying just an access token leaves the
   * previously stored refresh token in place.
   */
  private fun storeTokens(accessToken: String?, refreshToken: String?) {
    accessToken?.let { authDataProvider.setAccessToken(it) }
    refreshToken?.let { authDataProvider.setRefreshToken(it) }
  }
}
