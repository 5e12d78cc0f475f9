package net.fenbevo.donut.firefly_api.model

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.IOException
import java.io.InputStream

class InputStreamRequestBody(
    private val mediaType: MediaType,
    private val inputStream: InputStream
) : RequestBody() {
    /**
     * The body takes the stream as given and reads it to the end in writeTo.
     */
    @Throws(IOException::class)
    override fun contentLength(): Long {
        // -1 tells OkHttp the length is unknown: available() is only an estimate (it may cover
        // only the buffered part), so no length is declared and the body is sent chunked.
        return -1
    }

    override fun contentType(): MediaType? {
        return mediaType
    }

    /**
     * use closes the input stream after copying, so this body can be written only once.
     */
    override fun writeTo(sink: BufferedSink) {
        // Update the sink from the input stream
        inputStream.source().use { source ->
            sink.writeAll(source)
        }
    }
}

fun InputStream.toRequestBody(mediaType: MediaType): InputStreamRequestBody {
    return InputStreamRequestBody(mediaType, this)
}
