/*
 * Forwards init, buffer, flush and close to one Jump3rEncoder and returns its Int results.
 */
package net.fenbevo.doughnut.mp3lame

class LameMp3 {
    private val encoder = Jump3rEncoder()

    fun init(sampleRate: Int, bitRate: Int): Int = encoder.init(sampleRate, bitRate)

    /**
     * The encoder receives leftPcm, samples and mp3Buffer only.
     */
    fun buffer(
        leftPcm: ShortArray?,
        rightPcm: ShortArray?,
        samples: Int,
        mp3Buffer: ByteArray?
    ): Int = encoder.buffer(leftPcm, samples, mp3Buffer)

    fun flush(mp3Buffer: ByteArray?): Int = encoder.flush(mp3Buffer)
    fun close(): Int = encoder.close()

}
