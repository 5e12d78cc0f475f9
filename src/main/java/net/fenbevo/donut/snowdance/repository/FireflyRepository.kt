/*
 * Wraps the remote resource, team and role endpoints in suspend calls that run on an I/O context,
 * and keeps a local cache of resource bytes in step with the server. Reads check the cache first
 * and fill it from a download on a miss. Uploads send bytes as a multipart "file" part and then
 * store the same bytes in the cache. Deletes remove the server copy before the cached one. Asset
 * input reuses the hash-naming upload path. Base64 input takes a similar path but gets no 304
 * allowance.
 */
package net.fenbevo.donut.snowdance.repository

import android.net.Uri
import app.base.appContext
import common.contentHash
import common.withIo as io
import mimetype.contentTypeOf as mimeTypeOf
import remote.FireflyApi
import remote.TeamSpaceApi
import java.io.File
import java.io.InputStream
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.common.Loggable
import net.fenbevo.donut.firefly_api.model.InviteRole
import net.fenbevo.donut.firefly_api.model.TeammatePayload
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import xap.XapResourceApi

/**
 * The opt-in is required by the kotlin.io.encoding.Base64 decoding used below.
 */
@OptIn(ExperimentalEncodingApi::class)
class FireflyRepository(
    private val fireflyApi: XapResourceApi,
    private val driveApi: FireflyApi,
    private val teamApi: TeamSpaceApi,
    private val xapCache: XapCache,
) : Loggable {

    suspend fun listXapResources(fileId: String): List<String> =
        io {
            logger.info("Listing xap resources for file: $fileId")
            fireflyApi.listXapResources(fileId).also {
                logger.info("Listed xap resources for file: $fileId, count: ${it.size}")
            }
        }

    suspend fun getSessionUserTeammatePayload(sessionId: String): TeammatePayload =
        withContext(Dispatchers.IO) {
            teamApi.getSessionUserTeammatePayload(sessionId).teammatePayload
        }

    /**
     * The role is nullable, so callers must handle a missing role.
     */
    suspend fun getSessionUserInviteeRole(sessionId: String): InviteRole? =
        withContext(Dispatchers.IO) {
            driveApi.getSessionUserInviteeRole(sessionId).role
        }

    suspend fun getXapResource(fileId: String, name: String): File {
        logger.info("Getting xap resource: $name for file: $fileId")
        // A null from the cache means a miss. On a miss the whole body is read into memory, and
        // the File returned by xapCache.put becomes the result.
        return io { xapCache.get(fileId, name) } ?: run {
            logger.info("Cache missed, downloading xap resource: $name for file: $fileId")
            io {
                fireflyApi.getXapResource(fileId, name).byteStream().use { stream ->
                    logger.info("Downloaded xap resource: $name for file: $fileId")
                    xapCache.put(fileId, name, stream.readBytes())
                }
            }
        }
    }

    suspend fun uploadXapResource(fileId: String, resource: InputStream, extension: String): String =
        io {
            val bytes = resource.use { it.readBytes() }

            // Identical bytes with the same extension always give the same name, for example
            // "<hash>.png" for extension "png". An empty extension leaves a trailing dot.
            val bytesName = contentHash(bytes) + ".$extension"
            uploadXapResourceWithName(fileId, bytes, bytesName)
            return@io bytesName
        }

    suspend fun insertSnowbird(fileId: String, resource: String): String {
        logger.info("Inserting snowbird resource: $resource for file: $fileId")
        // Passing "/" as allowed keeps path separators while other characters are escaped. If the
        // name has no dot, substringAfterLast returns the whole name as the extension.
        val input = appContext.assets.open(Uri.encode(resource, "/"))
        return uploadXapResource(fileId, input, resource.substringAfterLast('.'))
    }

    suspend fun insertBase64Resource(fileId: String, data: String, extension: String): String =
        io {
            // The data is decoded here only to compute the hash; insertBase64ResourceWithName
            // decodes it again.
            val bytesName = contentHash(Base64.decode(data)) + ".$extension"
            insertBase64ResourceWithName(fileId, data, bytesName)
            return@io bytesName
        }

    suspend fun insertBase64ResourceWithName(fileId: String, data: String, name: String) =
        io {
            logger.info("Inserting base64 resource: $name for file: $fileId")
            val mimeType = mimeTypeOf(name)
            val bytes = Base64.decode(data)
            val body = bytes.toRequestBody(mimeType.toMediaType())
            val part: MultipartBody.Part = MultipartBody.Part.createFormData("file", name, body)
            fireflyApi.uploadXapResource(fileId, name, part)
            // This put runs only if the upload returned. Any HttpException, including a 304,
            // propagates and leaves the cache unchanged.
            xapCache.put(fileId, name, bytes)
            logger.info("Inserted base64 resource: $name for file: $fileId")
        }

    suspend fun uploadXapResourceWithName(fileId: String, bytes: ByteArray, name: String) =
        io {
            val mimeType = mimeTypeOf(name)
            val body = bytes.toRequestBody(mimeType.toMediaType())
            val part: MultipartBody.Part = MultipartBody.Part.createFormData("file", name, body)
            logger.info("Uploading xap resource: $name for file: $fileId")
            // Because a 304 is swallowed, execution still reaches the cache write, so the local
            // copy is stored even when the server reports no change.
            try {
                fireflyApi.uploadXapResource(fileId, name, part)
            } catch (e: HttpException) {
                // A 304 response is not treated as a failure
                if (e.code() != 304) {
                    throw e
                }
            }
            xapCache.put(fileId, name, bytes)
            logger.info("Uploaded xap resource: $name for file: $fileId")
        }

    suspend fun uploadThumbnail(fileId: String, base64Png: String) {
        logger.info("Uploading thumbnail for file: $fileId")
        // Decoding runs on the caller's context; only the network call is moved to the I/O
        // context.
        val body = Base64.decode(base64Png).toRequestBody("image/png".toMediaType())
        val part: MultipartBody.Part = MultipartBody.Part.createFormData("file", "thumbnail.png", body)
        io { fireflyApi.uploadThumbnail(fileId, part) }
        logger.info("Uploaded thumbnail for file: $fileId")
    }

    suspend fun deleteXapResource(fileId: String, name: String) {
        logger.info("Deleting xap resource: $name for file: $fileId")
        // The delete and the cache removal run in separate blocks. If the server delete throws,
        // the cached entry stays.
        io { fireflyApi.deleteXapResource(fileId, name) }
        io { xapCache.remove(fileId, name) }
        logger.info("Deleted xap resource: $name for file: $fileId")
    }
}
