/*
 * Wraps a refresh token that Gson writes under the refresh_token key.
 */
package app.auth.request

import com.google.gson.annotations.SerializedName

class RefreshTokenRequest(
  @SerializedName("refresh_token") val refreshToken: String
)
