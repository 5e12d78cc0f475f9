/*
 * Exposes native methods from the mp3lame library to Kotlin through JNI.
 */
package net.fenbevo.doughnut.util

class LameMp3 {
    companion object {
        init {
            // Runs once when the class is initialized, so the library is loaded before any
            // external method is called.
            System.loadLibrary("mp3lame")
        }
    }

    external fun init(inSampleRate: Int, numChannels: Int): Int

    external fun buffer(leftBuffers: ShortArray, rightBuffers: ShortArray, nSamples: Int, mp3Buffers: ByteArray): Int

    external fun flush(mp3Buffers: ByteArray): Int

    external fun close(): Int
}
