package coroutine

/**
 * Interface representing a continuation after a suspension point that returns value of type `T`.
 */
interface Continuation<in T> {
    /**
     * The context of the coroutine that corresponds to this continuation.
     */
    val context: CoroutineContext

    /**
     * Resumes the execution of the corresponding coroutine passing [result] as the
     * outcome of the last suspension point.
     */
    fun resumeWith(result: Result<T>)
}
