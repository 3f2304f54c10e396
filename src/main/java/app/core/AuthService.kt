package app.core

import app.auth.request.RefreshTokenRequest
import app.auth.response.AccessTokenResponse
import app.auth.response.PurchaseItem
import app.auth.response.SessionResponse
import app.auth.response.TermsResponse
import io.reactivex.Observable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The app's own web API, relative to NetworkModule's server URL.
 */
interface AuthService {

    @POST("login")
    fun loginWithAccessToken(@Body request: RefreshTokenRequest): Observable<AccessTokenResponse>

    @get:GET("session")
    val sessionToken: Observable<SessionResponse>

    @GET("products/inapp")
    fun getInAppProducts(): Single<List<PurchaseItem?>>

    @GET("products/subscriptions")
    fun getSubscriptionProducts(): Single<List<PurchaseItem?>>

    @GET("terms")
    fun getTerms(): Single<TermsResponse>
}
