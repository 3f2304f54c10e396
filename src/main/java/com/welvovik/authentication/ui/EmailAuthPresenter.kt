/*
 * Both actions hand the repository's Single to subscribeSingle, routing success to the view's
 * onSignedIn and any error to onSignInFailed. With no view attached, the view calls are skipped.
 */
package com.welvovik.authentication.ui

import app.auth.AuthRepository
import app.mvp.BasePresenter
import timber.log.Timber

/**
 * Logs in or registers through the repository, which stores the tokens; the screen hears only
 * whether that worked.
 */
class EmailAuthPresenter(private val repository: AuthRepository) : BasePresenter<EmailAuthActivity>() {

  fun login(email: String, password: String) {
    subscribeSingle(repository.login(email, password), { view?.onSignedIn() }, { onSignInFailed(it) })
  }

  fun register(name: String, email: String, password: String) {
    subscribeSingle(repository.register(name, email, password), { view?.onSignedIn() }, { onSignInFailed(it) })
  }

  private fun onSignInFailed(e: Throwable) {
    // The failure is logged before the view is told, so it is recorded even when no view is
    // attached.
    Timber.e(e, "Could not sign in with email")
    view?.showSignInError()
  }
}
