/*
 * Carries login credentials and provider; toString keeps userId and password out of logs.
 */
package app.auth.request

import app.auth3.AuthProvider

class LoginRequest(
  val userId: String,
  val password: String,
  val authProvider: AuthProvider
) {
  override fun toString(): String {
    return "LoginRequest [UserId and Password REDACTED]"
  }
}
