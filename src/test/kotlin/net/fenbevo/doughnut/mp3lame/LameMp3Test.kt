package net.fenbevo.doughnut.mp3lame

import java.io.ByteArrayOutputStream
import kotlin.math.PI
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * LameMp3 as AudioNoteRecorder drives it: init with the recorder's sample rate, feed mono PCM
 * blocks (the same buffer as left and right), flush, close. The output is an MP3 stream.
 */
class LameMp3Test {
    private fun encodeTone(seconds: Int): ByteArray {
        val rate = 44100
        val encoder = LameMp3()
        assertEquals(0, encoder.init(rate, 1))
        val pcm = ShortArray(rate)
        val mp3 = ByteArray(pcm.size)
        val out = ByteArrayOutputStream()
        for (second in 0 until seconds) {
            for (i in pcm.indices) {
                pcm[i] = (8000 * sin(2 * PI * 440 * (second * rate + i) / rate)).toInt().toShort()
            }
            val n = encoder.buffer(pcm, pcm, pcm.size, mp3)
            assertTrue(n >= 0)
            out.write(mp3, 0, n)
        }
        val n = encoder.flush(mp3)
        out.write(mp3, 0, n)
        assertEquals(0, encoder.close())
        return out.toByteArray()
    }

    @Test fun encodesPcmToAnMp3Stream() {
        val bytes = encodeTone(2)
        assertTrue("some seconds of audio give some kilobytes", bytes.size > 4000)
        // An MPEG audio frame starts with 11 set sync bits.
        assertEquals(0xFF, bytes[0].toInt() and 0xFF)
        assertEquals(0xE0, bytes[1].toInt() and 0xE0)
    }

    @Test fun longerInputGivesMoreOutput() {
        assertTrue(encodeTone(4).size > encodeTone(1).size)
    }

    @Test fun bufferBeforeInitIsRefused() {
        assertEquals(-1, LameMp3().buffer(ShortArray(10), null, 10, ByteArray(100)))
    }
}
