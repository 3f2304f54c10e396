/*
 * Checks the token authenticator against a loopback API server. Before each test an account is
 * registered. As the first test shows, that sends three requests: one without Authorization, a
 * /session call, and /register retried with the session token. The other tests skip those three.
 * They then check that a rejected access token leads to /login and a retry with the new token,
 * that a failed login leaves the token alone, and that the authenticator stops at the third
 * rejection in a chain.
 */
package app.auth2

import app.auth.AuthRepository
import app.auth.request.LoginRequest
import app.auth3.AuthProvider
import app.core.CoreApplication
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException
import standin.api.LoopbackApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreApplication::class)
class TokenAuthenticatorTest {

    private val server = LoopbackApiServer()
    private lateinit var baseUrl: String
    private val app get() = RuntimeEnvironment.getApplication() as CoreApplication
    private val graph get() = app.appGraph

    @Before
    fun registerAccount() {
        // start returns the base URL that the last test uses to build its request.
        baseUrl = server.start()
        AuthRepository(graph.authService, graph.authDataProvider).register("Ann", "ann@example.com", "secret").blockingGet()
    }

    @After
    fun stopServer() = server.shutdown()

    @Test
    fun registrationWithoutSessionTokenIsRetriedWithANewOne() {
        assertNull(server.takeRequest().getHeader("Authorization"))
        assertEquals("/session", server.takeRequest().path)
        val retry = server.takeRequest()
        assertEquals("/register", retry.path)
        assertEquals(graph.authDataProvider.getSessionToken(), retry.getHeader("Authorization"))
    }

    @Test
    fun rejectedAccessTokenIsRefreshedAndTheRequestRetried() {
        // Drops the three registration requests, so the next take is this test's first call.
        repeat(3) { server.takeRequest() }
        // The test expects this token to be rejected, so getTerms has to go through /login before
        // it succeeds.
        graph.authDataProvider.setAccessToken("expired-token")

        graph.authService.getTerms().blockingGet()

        assertEquals("expired-token", server.takeRequest().getHeader("Authorization"))
        assertEquals("/login", server.takeRequest().path)
        val retry = server.takeRequest()
        assertEquals("/terms", retry.path)
        assertEquals(graph.authDataProvider.getAccessToken(), retry.getHeader("Authorization"))
    }

    @Test
    fun givesUpOnLoginAndOnTheThirdRejection() {
        val accessToken = graph.authDataProvider.getAccessToken()
        try {
            graph.authService.login(LoginRequest("ann@example.com", "guess", AuthProvider.WELVOVIK)).blockingGet()
            fail("a wrong password signs in")
        } catch (e: HttpException) {
            assertEquals(401, e.code())
        }
        // A 401 from login must leave the stored access token as it was.
        assertEquals(accessToken, graph.authDataProvider.getAccessToken())

        val authenticator = TokenAuthenticator(graph.authDataProvider, app)
        val request = Request.Builder().url(baseUrl + "terms").build()
        fun rejected(prior: Response?) =
            Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").priorResponse(prior).build()
        // second is a 401 with one earlier 401 as its priorResponse, so authenticate still returns
        // a retry. Adding one more prior makes three rejections, and it returns null.
        val second = rejected(rejected(null))
        assertNotNull(authenticator.authenticate(null, second))
        assertNull(authenticator.authenticate(null, rejected(second)))
    }
}
