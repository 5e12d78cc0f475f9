package fireflyerrors

import com.google.gson.JsonObject
import net.fenbevo.donut.firefly_api.model.UploadFileErrorType
import retrofit2.Response
import util.GsonHolder

/**
 * Failures of the cloud drive's requests.
 */
class NotFoundException : Exception("not_found")

class PrivateAccessException : Exception("private_access")

class PasswordIncorrectException : Exception("password_incorrect")

class UnknownErrorException : Exception("unknown_error")

/**
 * An upload or copy the server refused: the files limit of the team was reached (filesLimit), or
 * the file or its folder was missing. The message is the reason's value.
 */
class ResourceSizeException(
    message: String,
    val errorType: UploadFileErrorType = UploadFileErrorType.of(message),
    val filesLimit: Int = 0,
) : Exception(message) {
    companion object {
        /**
         * Reads the reason from the error body {"message": ..., "filesLimit": ...}.
         */
        fun fromResponse(response: Response<*>): ResourceSizeException {
            val body = runCatching {
                GsonHolder.gson.fromJson(response.errorBody()?.string() ?: "", JsonObject::class.java)
            }.getOrNull()
            val message = body?.get("message")?.takeIf { it.isJsonPrimitive }?.asString
                ?: UploadFileErrorType.Unknown.value
            val limit = body?.get("filesLimit")?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
            return ResourceSizeException(message, filesLimit = limit)
        }
    }
}
