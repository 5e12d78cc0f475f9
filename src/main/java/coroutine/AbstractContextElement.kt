package coroutine

/**
 * Base class for [CoroutineContext.Element] implementations.
 *
 * Example:
 * ```
 * class CoroutineId(val name: String) : AbstractContextElement(CoroutineId) {
 *     companion object Key : CoroutineContext.Key<CoroutineId>
 *
 *     override fun toString(): String = "CoroutineId($name)"
 * }
 * ```
 */
public abstract class AbstractContextElement(
    /** Key for this coroutine context element. */
    override val key: CoroutineContext.Key<*>
) : CoroutineContext.Element {

    // see Element.ElementDefaults
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = CoroutineContext.Element.ElementDefaults.fold(this, initial, operation)

    // see Element.ElementDefaults
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = CoroutineContext.Element.ElementDefaults.get(this, key)

    // see Element.ElementDefaults
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = CoroutineContext.Element.ElementDefaults.minusKey(this, key)

    // see Element.ElementDefaults
    override operator fun plus(context: CoroutineContext): CoroutineContext = CoroutineContext.Element.ElementDefaults.plus(this, context)
}
