/*
 * Declares the single injection point, which sets the email screen's presenter field.
 */
package app.auth.di

import com.welvovik.authentication.ui.EmailAuthActivity

/**
 * Injects the email sign-in screen; built by [DaggerEmailAuthComponent] over the shared AppGraph.
 */
interface EmailAuthComponent {

  fun inject(activity: EmailAuthActivity)
}
