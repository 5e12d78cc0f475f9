package coroutine

/**
 * Base class for [CoroutineContext.Key] instances that represent a key for a single [CoroutineContext.Element].
 *
 * @param B common base class for contexts that have elements identified by this type of key.
 * @param E common base class for elements identified by this type of key.
 * @param baseKey key whose topmost base key is also matched by this key.
 * @param safeCast function that performs cast of the element to the element type of this key,
 *   returning `null` if context element is of an unrelated type.
 */
abstract class ElementKey<B : CoroutineContext.Element, E : B>(
        baseKey: CoroutineContext.Key<B>,
        private val safeCast: (element: CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    // Private cached version for deep hierarchies.
    private val topKey: CoroutineContext.Key<*> = (baseKey as? ElementKey<*, *>)?.topKey ?: baseKey

    /**
     * Compared by identity: true for this key itself or for the root of its base-key chain, so a
     * derived key also matches elements stored under the root key.
     */
    fun matches(key: CoroutineContext.Key<*>): Boolean = key === this || topKey === key

    /**
     * Gives null when element is not of this key's element type.
     */
    fun cast(element: CoroutineContext.Element) = safeCast(element)
}
