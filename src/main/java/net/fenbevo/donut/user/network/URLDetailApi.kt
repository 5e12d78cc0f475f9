/*
 * Retrofit interface that fetches URL details with a GET, passing the URL as a query parameter.
 */
package net.fenbevo.donut.user.network

import retrofit2.http.GET
import retrofit2.http.Query

import androidx.annotation.Keep

@Keep
interface URLDetailApi {
    @GET("_res/url/detail")
    suspend fun retrieveURLDetail(
        @Query("url") url: String
    ): URLDetail
}
