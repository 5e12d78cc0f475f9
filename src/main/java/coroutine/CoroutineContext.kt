package coroutine

/**
 * Persistent context for the coroutine. It is an indexed set of [Element] instances.
 * An indexed set is a mix between a set and a map.
 * Every element in this set has a unique [Key].
 */
interface CoroutineContext {
    /**
     * A marker interface to identify a key of a context element.
     */
    interface Key<E : Element>

    /**
     * An element of the coroutine context.
     */
    interface Element : CoroutineContext {
        /**
         * A key of this coroutine context element.
         */
        val key: Key<*>

        override operator fun <E : Element> get(key: Key<E>): E? = ElementDefaults.get(this, key)

        override fun <R> fold(initial: R, operation: (R, Element) -> R): R = ElementDefaults.fold(this, initial, operation)

        override fun minusKey(key: Key<*>): CoroutineContext = ElementDefaults.minusKey(this, key)

        override operator fun plus(context: CoroutineContext): CoroutineContext = ElementDefaults.plus(this, context)

        /**
         * A single element acts as a one-element context; these helpers back both the interface
         * defaults and AbstractContextElement.
         */
        object ElementDefaults {
            fun <R> fold(element: Element, initial: R, operation: (R, Element) -> R): R {
                return operation(initial, element)
            }

            fun <E : Element> get(element: Element, key: Key<E>): E? {
                @Suppress("UNCHECKED_CAST")
                return if (element.key == key) element as E else null
            }

            // Removing this element's own key leaves the empty context. Any other key returns the
            // element unchanged.
            fun minusKey(element: Element, key: Key<*>): CoroutineContext =
                    if (element.key == key) EmptyCoroutineContext else element

            fun plus(element: Element, context: CoroutineContext): CoroutineContext =
                    ContextDefaults.plus(element, context)
        }
    }

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to current accumulator value and each element of this context.
     */
    fun <R> fold(initial: R, operation: (R, Element) -> R): R

    /**
     * Returns an element with the given [key] from this context or `null`.
     */
    operator fun <E : Element> get(key: Key<E>): E?

    /**
     * Returns a context containing elements from this context and elements from other [context].
     * The elements from this context with the same key as in the [context] are removed from this context returned.
     */
    operator fun plus(context: CoroutineContext): CoroutineContext = ContextDefaults.plus(this, context)

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    fun minusKey(key: Key<*>): CoroutineContext

    object ContextDefaults {
        /**
         * Returns left as is when context is empty. Otherwise each element of context replaces any
         * left element with an equal key.
         */
        fun plus(left: CoroutineContext, context: CoroutineContext): CoroutineContext =
            if (context === EmptyCoroutineContext) left else
            context.fold(left) { acc, element ->
                // make sure interceptor is always last in the context (and thus is fast to get when present)
                val removed = acc.minusKey(element.key)
                // If nothing is left after removing the key, the element stands alone rather than
                // being paired with an empty side.
                if (removed === EmptyCoroutineContext) element else {
                    val interceptor = removed[ContinuationInterceptor]
                    // An interceptor found on the left is taken out and appended again on the
                    // outside. For example, (A + I) + B becomes CombinedContext(CombinedContext(A,
                    // B), I).
                    if (interceptor == null) CombinedContext(removed, element) else {
                        val left = removed.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) CombinedContext(element, interceptor) else
                            CombinedContext(CombinedContext(left, element), interceptor)
                    }
                }
            }
    }
}
