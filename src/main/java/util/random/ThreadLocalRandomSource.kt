/*
 * Provides a RandomSource that returns the calling thread's own ThreadLocalRandom.
 */
package util.random

import random.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomSource() {
    override fun current(): Random {
        return ThreadLocalRandom.current()
    }
}
