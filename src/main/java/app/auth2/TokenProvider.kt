/*
 * Declares get, set and clear for session and access tokens; refresh tokens have only get and set.
 */
package app.auth2

interface TokenProvider {
    fun getSessionToken(): String?
    fun setAccessToken(token: String)
    fun setRefreshToken(token: String)
    fun getRefreshToken(): String?
    fun clearSessionToken()
    fun clearAccessToken()
    fun setSessionToken(token: String)
    fun getAccessToken(): String?
}
