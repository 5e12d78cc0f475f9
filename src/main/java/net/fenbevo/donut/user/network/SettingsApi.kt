/*
 * Retrofit suspend calls for posting feedback and fetching the latest update description.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import net.fenbevo.donut.common.model.UpdateInfo
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

@Keep
interface SettingsApi {
    /**
     * Returns nothing, and the raw RequestBody lets the caller pick the content type.
     */
    @POST("_api/doughnut-feedback")
    suspend fun sendFeedback(@Body body: RequestBody)

    @GET("fenbevo/update/latest-donut.json")
    suspend fun fetchUpdateInfo(): UpdateInfo
}
