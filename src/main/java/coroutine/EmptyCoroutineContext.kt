/*
 * The context with no elements. It is the identity for plus, and fold returns the initial value
 * untouched.
 */
package coroutine

import java.io.Serializable

object EmptyCoroutineContext : CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
    /**
     * This keeps the singleton after deserialization, so identity checks against
     * EmptyCoroutineContext still hold.
     */
    private fun readResolve(): Any = EmptyCoroutineContext
}
