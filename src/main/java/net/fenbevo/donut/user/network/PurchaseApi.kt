/*
 * Declares the purchase endpoints as Retrofit suspend calls, so each must run inside a coroutine.
 * Every method also sends app_version and build_id query parameters, which fall back to fixed
 * defaults unless a caller passes others. Calls that act for a user send a token in the AuthToken
 * header. fetchProducts, checkOrder, checkCoupon and queryRedeemCode send no token.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Keep stops code shrinking from stripping this interface, whose annotations Retrofit reads at
 * runtime.
 */
@Keep
interface PurchaseApi {
    /**
     * Public price list: no AuthToken header is sent.
     */
    @GET("_res/get-android-app-price")
    suspend fun fetchProducts(
        @Query("app_version") appVersion: String = "1.8.10",
        @Query("build_id") buildId: Int = 133
    ): NetworkProducts

    /**
     * Posts to the same path as verifySkuOrder; the two differ only in the body type they send.
     */
    @POST("_api/googleplay/verify")
    suspend fun verifyGoogle(
        @Header("AuthToken") token: String, @Body body: VerifyGooglePayBody,
        @Query("app_version") appVersion: String = "1.8.10",
        @Query("build_id") buildId: Int = 133
    ): NetworkOrderStatus

    /**
     * Needs the AuthToken header, and returns NetworkOrder rather than the NetworkOrderStatus the
     * verify calls return.
     */
    @POST("_api/order")
    suspend fun createOrder(
        @Header("AuthToken") token: String, @Body body: OrderBody,
        @Query("app_version") appVersion: String = "1.8.10",
        @Query("build_id") buildId: Int = 133
    ): NetworkOrder

    /**
     * The hash fills the path segment, which Retrofit URL-encodes by default; no token is sent.
     */
    @GET("_api/order/{hash}")
    suspend fun checkOrder(
        @Path("hash") hash: String,
        @Query("app_version") appVersion: String = "1.8.10",
        @Query("build_id") buildId: Int = 133
    ): NetworkOrderStatus

    /**
     * The version parameter is sent alongside app_version, so the request carries both.
     */
    @GET("_res/coupon/{coupon}")
    suspend fun checkCoupon(
        @Path("coupon") coupon: String, @Query("version") version: String,
        @Query("app_version") appVersion: String = "1.8.10",
        @Query("build_id") buildId: Int = 133
    ): NetworkCoupon

    /** What an order of a product would cost the user (the order form as query parameters). */
    @GET("_api/order/fees")
    suspend fun checkOrderFees(
        @Header("AuthToken") token: String, @QueryMap query: Map<String, String>,
        @Query("app_version") appVersion: String = "1.8.10",
        @Query("build_id") buildId: Int = 133
    ): NetworkOrderFees

    /** What a gift card's code gives, before it is redeemed. */
    @GET("_res/redeem/{code}")
    suspend fun queryRedeemCode(
        @Path("code") code: String,
        @Query("app_version") appVersion: String = "1.8.10",
        @Query("build_id") buildId: Int = 133
    ): RedeemCodeStatus

    /** Redeems a gift card's code for the signed-in user. */
    @POST("_api/redeem/{code}")
    suspend fun redeemCode(
        @Header("AuthToken") token: String, @Path("code") code: String,
        @Query("app_version") appVersion: String = "1.8.10",
        @Query("build_id") buildId: Int = 133
    ): RedeemCodeResult

    /** Verifies a store (SKU) purchase, as verifyGoogle does for Play's. */
    @POST("_api/googleplay/verify")
    suspend fun verifySkuOrder(
        @Header("AuthToken") token: String, @Body body: VerifySkuOrderBody,
        @Query("app_version") appVersion: String = "1.8.10",
        @Query("build_id") buildId: Int = 133
    ): NetworkOrderStatus
}
