package app.core.di

import app.auth.request.RefreshTokenRequest
import app.auth.response.PurchaseType
import app.core.CoreApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        graph.authDataProvider.setSessionToken("session-1")

        val products = graph.authService.getInAppProducts().blockingGet()
        val accessToken = graph.authService.loginWithAccessToken(RefreshTokenRequest("refresh-1")).blockingFirst().accessToken

        assertEquals(listOf("df_lt_1911_1995" to PurchaseType.INAPP, "df_mt_1911_3" to PurchaseType.SUB, "df_yr_1911_12" to PurchaseType.SUB),
            products.map { it!!.sku to it.type })
        assertFalse(accessToken.isNullOrEmpty())
        val productRequest = server.takeRequest()
        assertEquals("/products/inapp", productRequest.path)
        assertEquals("session-1", productRequest.getHeader("Authorization"))
    }
}
