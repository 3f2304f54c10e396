package app.auth.request

/**
 * Kotlin's non-null check rejects a null token when this is constructed.
 */
class RefreshTokenRequest(
  refreshToken: String
)
