package app.auth.response

import com.google.gson.s.c_2

class AccessTokenResponse {

  /**
   * The setter is private, so callers can only read it; it stays null until assigned.
   */
  @c_2("access_token") var accessToken: String? = null
    private set
}
