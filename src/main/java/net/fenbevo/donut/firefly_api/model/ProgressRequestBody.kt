/*
 * Wraps an OkHttp RequestBody so that writing it reports how many bytes have gone out. A
 * ForwardingSink placed in front of the real sink counts the bytes. Each writeTo call builds a
 * fresh counting sink, buffers it, lets the delegate write and then flushes, and the callbacks are
 * posted to the Android main looper.
 */
package net.fenbevo.donut.firefly_api.model

import android.os.Handler
import android.os.Looper

import java.io.IOException

import okhttp3.RequestBody

import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer

class ProgressRequestBody(
    private val delegate: RequestBody,
    private val onProgressUpdate: ((bytesRead: Long, contentLength: Long) -> Unit)? = null
): RequestBody() {
    private inner class CountingSink(delegate: Sink) : ForwardingSink(delegate) {
        private var uploaded = 0L
        private val handler = Handler(Looper.getMainLooper())
        private val total = contentLength()

        override fun write(source: Buffer, byteCount: Long) {
            super.write(source, byteCount)
            uploaded += byteCount
            if (onProgressUpdate !== null) {
                // Progress is reported on the main thread
                handler.post {
                    // uploaded is read when the posted task runs, not when it is posted, so
                    // several callbacks may report the same later count.
                    onProgressUpdate(uploaded, total)
                }
            }
        }
    }

    @Throws(IOException::class)
    override fun contentLength() = delegate.contentLength()
    override fun contentType() = delegate.contentType()
    override fun writeTo(sink: BufferedSink) {
        val countingSink = CountingSink(sink)
        val bufferedSink = countingSink.buffer()
        delegate.writeTo(bufferedSink)
        // Flushing pushes the bytes still in the buffer through the counting sink, so the last
        // callback reaches the full count.
        bufferedSink.flush()
    }
}
