package remote

import com.google.gson.annotations.SerializedName
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The cloud drive's session: the app's sign-in token is exchanged for the drive's own token
 * (fwtToken), which then names the user (fenbevoId).
 */
interface SessionApi {
    @FormUrlEncoded
    @POST("_firefly/session/exchange")
    suspend fun exchangeToken(@Field("token") token: String): ExchangeTokenResponse

    @GET("_firefly/session")
    suspend fun getSession(): SessionResponse
}

data class ExchangeTokenResponse(@SerializedName("fwtToken") val fwtToken: String)

data class SessionResponse(@SerializedName("fenbevoId") val fenbevoId: String)
