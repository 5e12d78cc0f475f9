/*
 * Declares the Retrofit suspend endpoints for sign-in, token deletion, registration, device
 * activation, subscription and device status queries, and the BenQ binding. Authenticated calls
 * send the session token in the AuthToken header. Several calls fill their body or query values
 * from defaults built at call time.
 */
package user.mapping

import android.os.Build
import app.service.AppEnvironment
import net.fenbevo.donut.user.network.ActivateBody
import net.fenbevo.donut.user.network.ActivateResult
import net.fenbevo.donut.user.network.BindBenqBody
import net.fenbevo.donut.user.network.BindBenqResult
import net.fenbevo.donut.user.network.FetchBenqStatusResult
import net.fenbevo.donut.user.network.NetworkDevicesStatus
import net.fenbevo.donut.user.network.NetworkSubStatus
import net.fenbevo.donut.user.network.NetworkUser
import net.fenbevo.donut.user.network.SignUpBody
import net.fenbevo.donut.user.network.SignUpResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApi {

    @FormUrlEncoded
    @POST("_res/token/user")
    suspend fun login(
        @Field("user") user: String,
        @Field("pwd") password: String
    ): NetworkUser

    /** The account that a sign-in token belongs to (the token the web sign-in page gives). */
    @GET("_res/token/user")
    suspend fun getTokenUser(@Header("AuthToken") token: String): NetworkUser

    /** Signs in with the token of a one-click (phone number) login. */
    @FormUrlEncoded
    @POST("_res/token/onelogin")
    suspend fun loginByOneLogin(@Field("token") token: String): NetworkUser

    /**
     * Both the user and the token are inserted into the URL path rather than sent in a body.
     */
    @DELETE("_res/token/{user}/{token}")
    suspend fun deleteToken(
        @Path("user") user: String,
        @Path("token") token: String
    )

    /**
     * register and signUp send the same SignUpBody to different paths.
     */
    @POST("_res/user")
    suspend fun register(@Body body: SignUpBody): SignUpResult

    @POST("_res/user/signup")
    suspend fun signUp(@Body body: SignUpBody): SignUpResult

    /**
     * The body defaults to ActivateBody.create(), so callers usually pass only the token.
     */
    @POST("_res/devices")
    suspend fun activate(
        @Header("AuthToken") token: String,
        @Body body: ActivateBody = ActivateBody.create()
    ): ActivateResult

    /**
     * Returns the raw subscription state that toSubStatus reduces to one validity flag and expiry.
     */
    @GET("_res/user_sub_status")
    suspend fun getSubStatus(@Header("AuthToken") token: String): NetworkSubStatus

    /**
     * The os=android filter is fixed in the path's query string.
     */
    @GET("_res/devices?os=android")
    suspend fun getDevicesStatus(@Header("AuthToken") token: String): NetworkDevicesStatus

    /**
     * Defaults read the device id from AppEnvironment and the model from Build.MODEL at each call.
     */
    @GET("_api/bind_benq/")
    suspend fun fetchBenqStatus(
        @Header("AuthToken") authToken: String,
        @Query("benq_device_id") deviceId: String = AppEnvironment.deviceId,
        @Query("model") model: String = Build.MODEL
    ): FetchBenqStatusResult

    /**
     * The body defaults to BindBenqBody.create(), so callers usually pass only the token.
     */
    @POST("_api/bind_benq/")
    suspend fun bindBenq(
        @Header("AuthToken") authToken: String,
        @Body body: BindBenqBody = BindBenqBody.create()
    ): BindBenqResult
}
