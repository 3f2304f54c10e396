/*
 * Carries sign-up name, email and password; toString returns fixed text without them.
 */
package app.auth.request

class RegistrationRequest(
  val name: String,
  val email: String,
  val password: String
) {
  override fun toString(): String {
    return "RegistrationRequest [Email and Password REDACTED]"
  }
}
