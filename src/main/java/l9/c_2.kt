/*
 * The companion answers b() by forwarding to an instance obtained once from b9.b_2.a.
 */
package l9

import java.io.Serializable

abstract class c_2 {
    abstract fun b(): Int

    companion object a_2 : c_2(), Serializable {
        private val a: c_2 = b9.b_2.a.b()

        override fun b(): Int = a.b()
    }
}
