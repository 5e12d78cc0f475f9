package net.fenbevo.donut.firefly.ui

import W.J0_2
import W.m_2
import W.x_2

import compose.LocalsKt

import e0.c_2

import executor.ActionExecutor

/**
 * Everything is read from the activity's scope, so the scope local and the action handler come
 * from one source.
 */
internal class ScopeProvider(private val activity: FireflyActivity) : (m_2, Int) -> Unit {
    override fun invoke(composer: m_2, changed: Int) {
        if ((changed and 0x0b) == 0x02 && composer.v()) {
            composer.B()
        }
        else {
            if (W.p_2.H()) {
                W.p_2.Q(-1615538897, changed, -1, "net.fenbevo.donut.firefly.ui.FireflyActivity.setContentView.<anonymous>.<anonymous> (FireflyActivity.kt:55)")
            }
            // The executor is looked up again on every pass through this branch and is never
            // cached here.
            val actionHandler = activity.scope.e<ActionExecutor>(ActionExecutor::class, null, null)
            // Expose the activity scope and an action handler to the content below.
            x_2.b(arrayOf<J0_2<*>>(
                LocalsKt.getLocalScope().d(activity.scope),
                LocalsKt.getLocalActionHandler().d(actionDispatcher(actionHandler))
            ),
                c_2.e(1155848303, true, FireflyContent(activity), composer, 0x36),
                composer, J0_2.i or 0x30
            )
            if (W.p_2.H()) {
                W.p_2.P()
            }
        }
    }
}
