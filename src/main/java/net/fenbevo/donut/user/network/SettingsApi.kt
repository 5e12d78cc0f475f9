package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import mc.e0_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

@Keep
interface SettingsApi {
    /**
     * Returns Unit, so Retrofit signals a non-2xx response by throwing HttpException.
     */
    @POST("_api/doughnut-feedback")
    suspend fun sendFeedback(@Body body: e0_2)

    @GET("fenbevo/update/latest-donut.json")
    suspend fun fetchUpdateInfo(): UpdateInfo
}
