package api

import net.fenbevo.donut.snowdance.network.GetIllustrationBody
import net.fenbevo.donut.snowdance.network.GetTemplateBody
import net.fenbevo.donut.snowdance.network.RemoteMetaResponse
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The app server's catalogues of templates and illustrations (stubs/server/snowbird.py stands in for it). */
interface SnowbirdApi {
    /** Where a catalogue file (type: templates or illustrations; name: templates, illustrations or i18n) is, and when it changed. */
    @GET("_snowbird/{type}/{name}/meta")
    suspend fun fetchMeta(@Path("type") type: String, @Path("name") name: String): RemoteMetaResponse

    @Streaming
    @GET
    suspend fun download(@Url url: String): ResponseBody

    @Streaming
    @POST("_snowbird/illustrations/download")
    suspend fun getIllustration(@Body body: GetIllustrationBody): ResponseBody

    @Streaming
    @POST("_snowbird/templates/download")
    suspend fun getTemplate(@Body body: GetTemplateBody): ResponseBody
}
