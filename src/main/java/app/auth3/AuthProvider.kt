/*
 * Login providers; the one constant serializes as welvovik via SerializedName.
 */
package app.auth3

import com.google.gson.annotations.SerializedName

enum class AuthProvider(
  value: String
) {
  @SerializedName("welvovik")
  WELVOVIK("welvovik")
}
