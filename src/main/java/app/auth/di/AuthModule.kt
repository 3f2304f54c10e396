/*
 * Plain factories with no caching: each call builds a new presenter or repository from the
 * arguments it is given, with the presenter built over the repository.
 */
package app.auth.di

import app.auth.AuthRepository
import app.auth2.AuthDataProvider
import app.core.AuthService
import com.welvovik.authentication.ui.EmailAuthPresenter

/**
 * Providers of the email sign-in screen; the service and token store come from the AppGraph.
 */
class AuthModule {

  fun provideEmailAuthPresenter(repository: AuthRepository): EmailAuthPresenter {
    return EmailAuthPresenter(repository)
  }

  fun provideAuthRepository(authService: AuthService, authDataProvider: AuthDataProvider): AuthRepository {
    return AuthRepository(authService, authDataProvider)
  }
}
