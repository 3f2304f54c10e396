/*
 * Satisfies AuthDataProvider by forwarding every TokenProvider call to the wrapped provider; the
 * Application argument is not stored.
 */
package app.auth2

import android.app.Application

class DelegatingAuthDataProvider(
        private val tokenProvider: TokenProvider,
        application: Application
) : AuthDataProvider, TokenProvider by tokenProvider
