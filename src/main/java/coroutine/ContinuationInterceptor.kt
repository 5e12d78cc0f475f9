/*
 * A context element that wraps continuations. Its lookup and removal also answer to subtype keys
 * built as ElementKey whose top base key is this interceptor's key.
 */
package coroutine

/**
 * Interceptor for all continuations in coroutines.
 */
interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * 连续拦截器的键。
     */
    companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    /**
     * 拦截continuation。
     */
    public fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T>

    /**
     * 通知释放继续或包装[interceptContinuation]中继续的拦截器。
     */
    fun releaseInterceptedContinuation(continuation: Continuation<*>)

    // 也匹配以本拦截器的键为基键的[ElementKey]。
    override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = ContinuationInterceptor.Defaults.getPolymorphicElement(this, key)

    // 也移除以本拦截器的键为基键的[ElementKey]所匹配的元素。
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = ContinuationInterceptor.Defaults.minusPolymorphicKey(this, key)

    object Defaults {
        /**
         * An ElementKey matches when it is the interceptor's own key or its top key is. The safe
         * cast then decides, and yields null for an unrelated type. Any other key matches only the
         * companion Key, by identity.
         */
        fun <E : CoroutineContext.Element> getPolymorphicElement(interceptor: ContinuationInterceptor, key: CoroutineContext.Key<E>): E? {
            if (key is ElementKey<*, *>) {
                @Suppress("UNCHECKED_CAST")
                return if (key.matches(interceptor.key)) key.cast(interceptor) as? E else null
            }
            @Suppress("UNCHECKED_CAST")
            return if (Key === key) interceptor as E else null
        }

        /**
         * The interceptor is removed only when the same match and cast succeed; otherwise the
         * interceptor itself is returned unchanged.
         */
        fun minusPolymorphicKey(interceptor: ContinuationInterceptor, key: CoroutineContext.Key<*>): CoroutineContext {
            if (key is ElementKey<*, *>) {
                return if (key.matches(interceptor.key) && key.cast(interceptor) != null) EmptyCoroutineContext else interceptor
            }
            return if (Key === key) EmptyCoroutineContext else interceptor
        }
    }
}
