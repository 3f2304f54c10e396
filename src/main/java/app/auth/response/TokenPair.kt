/*
 * Refresh and access tokens filled by Gson and read-only elsewhere; toString prints neither token.
 */
package app.auth.response

import com.google.gson.annotations.SerializedName

class TokenPair {

  @SerializedName("refresh_token") var refreshToken: String? = null
    private set
  @SerializedName("access_token") var accessToken: String? = null
    private set

  override fun toString(): String {
    return "[RefreshToken and AccessToken REDACTED]"
  }
}
