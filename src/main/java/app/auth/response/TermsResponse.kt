package app.auth.response

import com.google.gson.s.c_2

/**
 * Kotlin rejects a null text when this is constructed directly.
 */
class TermsResponse(@c_2("terms_and_condition") val termsAndCondition: String)
