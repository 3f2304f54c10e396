package app.auth.response

import com.google.gson.s.c_2

class TokenPair {

  @c_2("refresh_token") var refreshToken: String? = null
    private set
  @c_2("access_token") var accessToken: String? = null
    private set

  /**
   * Returns fixed text, so neither token ever appears when a pair is logged.
   */
  override fun toString(): String {
    return "[RefreshToken and AccessToken REDACTED]"
  }
}
