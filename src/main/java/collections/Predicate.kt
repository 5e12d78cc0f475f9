/*
 * A Container that tests any value, null included, and declares hashCode.
 */
package collections

interface Predicate<T> : Container {
    override fun hashCode(): Int
    fun test(x: Any?): Boolean
}
