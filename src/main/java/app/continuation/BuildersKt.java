/*
 * Static entry points for starting coroutine work. Each one passes its arguments unchanged to
 * BuildersImpl and returns whatever BuildersImpl returns, so callers depend on this class while
 * the behaviour lives in the implementation.
 */
package app.continuation;

import coroutine.Continuation;
import coroutine.CoroutineContext;
import core.Unit;
import kotlinx.coroutines.CoroutineStart;
import functions.Function2;

public final class BuildersKt {
    public static final JobRef launch(ScopeHolder launch, CoroutineContext context, CoroutineStart start, Function2<? super ScopeHolder, ? super Continuation<? super Unit>, ? extends Object> block) {
        // Returns the JobRef that BuildersImpl builds from the given scope, context, start mode
        // and block.
        return BuildersImpl.launch(launch, context, start, block);
    }

    // Default-arguments bridge: the mask bits select which parameters fall back to their defaults.
    public static JobRef launch$default(ScopeHolder launch, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return BuildersImpl.launch$default(launch, context, start, block, mask, marker);
    }

    /**
     * The caller's continuation is also handed straight through, with no wrapping.
     */
    public static final <T> Object withContext(CoroutineContext withContext, Function2<? super ScopeHolder, ? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> continuation) {
        return BuildersImpl.withContext(withContext, block, continuation);
    }
}
