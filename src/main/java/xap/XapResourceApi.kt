/*
 * Retrofit declarations for a cloud map's resources under _firefly/files/{id}. They list resource
 * names as strings, stream one resource, upload by PUT, delete, and upload the thumbnail. Because
 * they are suspend functions, a non-2xx reply throws HttpException.
 */
package xap

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Streaming

/** A cloud map's resources (images, attachments) and thumbnail on the drive (stubs/server/snowdance.py stands in for it). */
interface XapResourceApi {
    @GET("_firefly/files/{id}/resources")
    suspend fun listXapResources(@Path("id") fileId: String): List<String>

    @Streaming
    @GET("_firefly/files/{id}/resources/{name}")
    suspend fun getXapResource(@Path("id") fileId: String, @Path("name") name: String): ResponseBody

    /**
     * The part carries the file bytes, and the name in the path picks the resource it writes.
     */
    @Multipart
    @PUT("_firefly/files/{id}/resources/{name}")
    suspend fun uploadXapResource(@Path("id") fileId: String, @Path("name") name: String, @Part file: MultipartBody.Part)

    @Multipart
    @PUT("_firefly/files/{id}/thumbnail")
    suspend fun uploadThumbnail(@Path("id") fileId: String, @Part file: MultipartBody.Part)

    @DELETE("_firefly/files/{id}/resources/{name}")
    suspend fun deleteXapResource(@Path("id") fileId: String, @Path("name") name: String)
}
