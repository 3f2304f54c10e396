/*
 * Retrofit declarations whose RxJava results send the call when subscribed. Two methods post to
 * the same "login" path: one with email and password answers a token pair, and one with a
 * refresh-token body answers an access token.
 */
package app.core

import app.auth.request.LoginRequest
import app.auth.request.RefreshTokenRequest
import app.auth.request.RegistrationRequest
import app.auth.response.AccessTokenResponse
import app.auth.response.PurchaseItem
import app.auth.response.RegistrationResponse
import app.auth.response.SessionResponse
import app.auth.response.TermsResponse
import app.auth.response.TokenPair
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

    /** Email and password; TokenAuthenticator retries no 401 from "/login". */
    @POST("login")
    fun login(@Body request: LoginRequest): Single<TokenPair>

    /** Needs a session token; on a 401 TokenAuthenticator fetches one and retries. */
    @POST("register")
    fun register(@Body request: RegistrationRequest): Single<RegistrationResponse>

    /**
     * Declared as a property getter, so reading sessionToken is what builds the request.
     */
    @get:GET("session")
    val sessionToken: Observable<SessionResponse>

    /**
     * Items are typed as nullable, so callers of this list and the subscription list must handle
     * null entries.
     */
    @GET("products/inapp")
    fun getInAppProducts(): Single<List<PurchaseItem?>>

    @GET("products/subscriptions")
    fun getSubscriptionProducts(): Single<List<PurchaseItem?>>

    @GET("terms")
    fun getTerms(): Single<TermsResponse>
}
