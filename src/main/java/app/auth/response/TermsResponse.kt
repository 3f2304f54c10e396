/*
 * Terms text, read by Gson from the terms_and_condition key.
 */
package app.auth.response

import com.google.gson.annotations.SerializedName

class TermsResponse(@SerializedName("terms_and_condition") val termsAndCondition: String)
