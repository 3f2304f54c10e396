/*
 * Maps each token operation onto a TokenStore under one of three fixed keys: session_token,
 * access_token and refresh_token. A getter returns whatever the store gives for a missing key. The
 * refresh token has a setter and a getter but no clear method.
 */
package app.auth2

import app.core.TokenStore

class SecureTokenProvider(private val secureStore: TokenStore) : TokenProvider {

    override fun getSessionToken(): String? = secureStore.getString("session_token")

    override fun setAccessToken(token: String) = secureStore.putString("access_token", token)

    override fun setRefreshToken(token: String) = secureStore.putString("refresh_token", token)

    override fun getRefreshToken(): String? = secureStore.getString("refresh_token")

    override fun clearSessionToken() = secureStore.remove("session_token")

    override fun clearAccessToken() = secureStore.remove("access_token")

    override fun setSessionToken(token: String) = secureStore.putString("session_token", token)

    override fun getAccessToken(): String? = secureStore.getString("access_token")
}
