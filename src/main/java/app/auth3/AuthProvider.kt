package app.auth3

import com.google.gson.s.c_2

/**
 * The constructor value is not kept as a property of each constant.
 */
enum class AuthProvider(
  value: String
) {
  @c_2("welvovik")
  WELVOVIK("welvovik")
}
