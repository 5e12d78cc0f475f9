package app.io

import java.io.Reader
import java.io.StringWriter
import java.io.Writer

/**
 * Writes the contents of this reader to a given [out] writer with a buffer.
 *
 * @param bufferSize size of the buffer to use for the copying
 * @return the number of characters copied
 */
fun Reader.copyTo(out: Writer, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
    // Long, so streams past Int.MAX_VALUE characters don't overflow the count.
    var charsCopied: Long = 0
    val buffer = CharArray(bufferSize)
    var chars = read(buffer)
    // Only a negative result, meaning end of stream, stops the loop.
    while (chars >= 0) {
        out.write(buffer, 0, chars)
        charsCopied += chars
        chars = read(buffer)
    }
    return charsCopied
}

fun Reader.readText(): String {
    val buffer = StringWriter()
    copyTo(buffer)
    return buffer.toString()
}
