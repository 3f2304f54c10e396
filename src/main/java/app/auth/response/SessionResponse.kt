/*
 * Read-only nullable sessionToken, filled by Gson from the session_token key.
 */
package app.auth.response

import com.google.gson.annotations.SerializedName

class SessionResponse {

  @SerializedName("session_token") var sessionToken: String? = null
    private set
}
