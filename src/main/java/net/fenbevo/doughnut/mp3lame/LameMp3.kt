package net.fenbevo.doughnut.mp3lame

class LameMp3 {
    external fun init(sampleRate: Int, bitRate: Int): Int

    external fun buffer(
        leftPcm: ShortArray?,
        rightPcm: ShortArray?,
        samples: Int,
        mp3Buffer: ByteArray?
    ): Int

    external fun flush(mp3Buffer: ByteArray?): Int
    external fun close(): Int

    companion object {
        /**
         * Loads mp3lame when the class is first initialised, before any external call can bind.
         */
        init {
            System.loadLibrary("mp3lame")
        }
    }
}
