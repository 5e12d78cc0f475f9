package coroutine

import intrinsics.createCoroutineUnintercepted
import intrinsics.intercepted

/**
 * 以[receiver]为接收者启动协程，协程结束时由[completion]接收结果。
 */
public fun <R, T> (suspend R.() -> T).startCoroutine(
    receiver: R,
    completion: Continuation<T>
) {
    // The coroutine is created, wrapped by the context's interceptor, then started by resuming
    // with Unit. Its result goes to completion.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeWith(Result.success(Unit))
}
