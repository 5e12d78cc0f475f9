package net.fenbevo.doughnut.mp3lame

import de.sciss.jump3r.lowlevel.LameEncoder
import javax.sound.sampled.AudioFormat

/**
 * The MP3 encoding behind LameMp3, done by jump3r (a Java port of LAME, served on Maven Central)
 * instead of the native mp3lame library, which is not in the repository. Input is 16-bit mono PCM.
 */
internal class Jump3rEncoder {
    private var encoder: LameEncoder? = null

    fun init(sampleRate: Int, bitRate: Int): Int {
        close()
        val format = AudioFormat(sampleRate.toFloat(), 16, 1, true, false)
        // LAME takes kbps; anything below its lowest rate (8) leaves the choice to the encoder.
        val rate = if (bitRate >= 8) bitRate else LameEncoder.BITRATE_AUTO
        encoder = LameEncoder(format, rate, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false)
        return 0
    }

    fun buffer(pcm: ShortArray?, samples: Int, mp3Buffer: ByteArray?): Int {
        val enc = encoder ?: return -1
        if (pcm == null || mp3Buffer == null) return -1
        val bytes = ByteArray(samples * 2)
        for (i in 0 until samples) {
            val s = pcm[i].toInt()
            bytes[2 * i] = (s and 0xff).toByte()
            bytes[2 * i + 1] = (s shr 8 and 0xff).toByte()
        }
        return enc.encodeBuffer(bytes, 0, bytes.size, mp3Buffer)
    }

    fun flush(mp3Buffer: ByteArray?): Int {
        val enc = encoder ?: return -1
        return enc.encodeFinish(mp3Buffer ?: return -1)
    }

    fun close(): Int {
        encoder?.close()
        encoder = null
        return 0
    }
}
