/*
 * Drives the email sign-in screen against the loopback API server and checks the token store in
 * the app graph after each step. Registration, a rejected login and a successful login each run in
 * a freshly built activity. submit fills in the inputs and taps a button. It then keeps running
 * the main looper until the screen finishes, a new toast appears, or ten seconds pass. Finishing
 * means success and a toast means failure.
 */
package com.welvovik.authentication.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import app.auth.R
import app.core.CoreApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.api.LoopbackApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreApplication::class)
class EmailAuthActivityTest {

    private val server = LoopbackApiServer()
    /**
     * A getter, so each use reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as CoreApplication

    @Before
    fun startServer() {
        server.start()
    }

    @After
    fun stopServer() = server.shutdown()

    @Test
    fun registersThenLogsInAndStoresTheReturnedTokens() {
        val tokens = app.appGraph.authDataProvider

        val registration = submit(R.id.registerButton, "ann@example.com", "secret", name = "Ann")
        assertTrue(registration.isFinishing)
        // Success is reported by finishing with RESULT_OK; the tokens are then read straight from
        // the provider.
        assertEquals(Activity.RESULT_OK, shadowOf(registration).resultCode)
        val registeredAccessToken = tokens.getAccessToken()
        val registeredRefreshToken = tokens.getRefreshToken()
        assertNotNull(registeredAccessToken)
        assertNotNull(registeredRefreshToken)

        val wrongPassword = submit(R.id.loginButton, "ann@example.com", "guess")
        // A rejected login leaves the screen open, shows the failure toast and keeps the
        // registration tokens untouched.
        assertFalse(wrongPassword.isFinishing)
        assertEquals(app.getString(R.string.email_sign_in_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(registeredAccessToken, tokens.getAccessToken())

        val login = submit(R.id.loginButton, "ann@example.com", "secret")
        assertTrue(login.isFinishing)
        // A successful login replaces both stored tokens rather than keeping the earlier ones.
        assertNotEquals(registeredAccessToken, tokens.getAccessToken())
        assertNotEquals(registeredRefreshToken, tokens.getRefreshToken())
    }

    /** Starts the screen with its intent, fills it in and taps [button]; waits for the answer. */
    private fun submit(button: Int, email: String, password: String, name: String = ""): EmailAuthActivity {
        val activity = Robolectric.buildActivity(EmailAuthActivity::class.java,
            Intent(app, EmailAuthActivity::class.java)).setup().get()
        activity.findViewById<EditText>(R.id.nameInput).setText(name)
        activity.findViewById<EditText>(R.id.emailInput).setText(email)
        activity.findViewById<EditText>(R.id.passwordInput).setText(password)
        // Counted before the tap, so the wait below can tell a toast raised by this submit from
        // toasts shown earlier.
        val toasts = ShadowToast.shownToastCount()
        activity.findViewById<Button>(button).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        // The request needs real time off the main thread, so the loop sleeps and then idles the
        // looper to deliver any result. After the ten-second deadline it returns anyway, and the
        // caller's assertions report what happened.
        while (!activity.isFinishing && ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }
}
