/*
 * onCreate builds the screen's component on the application's shared graph, injects the presenter,
 * attaches itself, then wires the two buttons. The presenter answers through onSignedIn or
 * showSignInError. Injection must precede attachView, because presenter is lateinit and reading it
 * unset throws.
 */
package com.welvovik.authentication.ui

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import app.auth.LayoutIds
import app.auth.R
import app.auth.di.DaggerEmailAuthComponent
import app.common.core.resolveCoreComponent
import app.mvp.BaseActivity
import app.mvp.MvpView

/**
 * Email sign-in: logs in with email and password, or registers with a name as well; it finishes
 * with RESULT_OK once the tokens are stored.
 */
class EmailAuthActivity : BaseActivity<EmailAuthPresenter, EmailAuthActivity>(), MvpView {

  lateinit var presenter: EmailAuthPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // resolveCoreComponent casts the application, so this screen runs only under an application
    // that implements GraphProvider.
    DaggerEmailAuthComponent.builder()
        .setParentComponent(resolveCoreComponent(this))
        .build()
        .inject(this)
    presenter.attachView(this)
    setContentView(LayoutIds.layoutId)
    val email: EditText = findViewById(R.id.emailInput)
    val password: EditText = findViewById(R.id.passwordInput)
    // Fields are read at click time, so the current text is sent, empty strings included.
    findViewById<Button>(R.id.loginButton).setOnClickListener {
      presenter.login(email.text.toString(), password.text.toString())
    }
    findViewById<Button>(R.id.registerButton).setOnClickListener {
      val name: EditText = findViewById(R.id.nameInput)
      presenter.register(name.text.toString(), email.text.toString(), password.text.toString())
    }
  }

  override fun onDestroy() {
    presenter.detachView()
    super.onDestroy()
  }

  fun onSignedIn() {
    // The caller sees RESULT_OK only from here; leaving any other way keeps the default cancelled
    // result.
    setResult(RESULT_OK)
    finish()
  }

  fun showSignInError() {
    showShortToast(getString(R.string.email_sign_in_failed))
  }
}
