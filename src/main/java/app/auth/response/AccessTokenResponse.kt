/*
 * Gson fills accessToken from the access_token key; other code can only read it.
 */
package app.auth.response

import com.google.gson.annotations.SerializedName

class AccessTokenResponse {

  @SerializedName("access_token") var accessToken: String? = null
    private set
}
