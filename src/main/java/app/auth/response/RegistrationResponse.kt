/*
 * Registration result whose refresh and access tokens Gson fills from snake_case keys; callers
 * only read them, and toString hides both.
 */
package app.auth.response

import com.google.gson.annotations.SerializedName

class RegistrationResponse {

  @SerializedName("refresh_token") var refreshToken: String? = null
    private set
  @SerializedName("access_token") var accessToken: String? = null
    private set

  override fun toString(): String {
    return "RegistrationResponse [RefreshToken and UserAccessToken REDACTED]"
  }
}
