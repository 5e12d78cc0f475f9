/*
 * Gives each thread its own java.util.Random, created on that thread's first call to c().
 */
package l9

import java.util.Random

internal class b_2 : a_2() {

    private val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override fun c(): Random = implStorage.get()

}
