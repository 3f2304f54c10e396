package app.auth.request

import app.auth3.AuthProvider

class LoginRequest(
  userId: String,
  password: String,
  authProvider: AuthProvider
) {
  /**
   * Returns fixed text, so logging a request never shows the user id or password.
   */
  override fun toString(): String {
    return "LoginRequest [UserId and Password REDACTED]"
  }
}
