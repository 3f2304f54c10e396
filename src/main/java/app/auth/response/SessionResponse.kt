package app.auth.response

import com.google.gson.s.c_2

class SessionResponse {

  /**
   * The setter is private, so it is read-only outside; it stays null until assigned.
   */
  @c_2("session_token") var sessionToken: String? = null
    private set
}
