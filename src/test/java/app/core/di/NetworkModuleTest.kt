/*
 * Checks that the auth service from the app's dependency graph talks to the loopback API server
 * named by the base-URL setting. The test starts the server, asks the service for a session token,
 * stores it in the auth data provider, then fetches the in-app products and inspects the requests
 * the server recorded. The server is shut down after each test, whether or not it was started.
 */
package app.core.di

import app.auth.response.PurchaseType
import app.core.CoreApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.api.LoopbackApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreApplication::class)
class NetworkModuleTest {

    private val server = LoopbackApiServer()

    @After
    fun stopServer() = server.shutdown()

    @Test
    fun authServiceReachesTheServerOfTheBaseUrlSettingWithTheStoredToken() {
        server.start()
        val graph = (RuntimeEnvironment.getApplication() as CoreApplication).appGraph
        val sessionToken = graph.authService.sessionToken.blockingFirst().sessionToken!!
        graph.authDataProvider.setSessionToken(sessionToken)

        val products = graph.authService.getInAppProducts().blockingGet()

        assertEquals(listOf("df_lt_1911_1995" to PurchaseType.INAPP, "df_mt_1911_3" to PurchaseType.SUB, "df_yr_1911_12" to PurchaseType.SUB),
            products.map { it!!.sku to it.type })
        // The server hands back requests in the order they arrived, so the first is dropped and
        // the assertions below are about the second, the products call.
        server.takeRequest()
        val productRequest = server.takeRequest()
        assertEquals("/products/inapp", productRequest.path)
        assertEquals(sessionToken, productRequest.getHeader("Authorization"))
    }
}
