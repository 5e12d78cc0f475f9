/*
 * Wraps the screen in composition locals: it gets an ActionExecutor from the activity scope and
 * wraps it in actionDispatcher, so any composable under FireflyContent can read the scope and send
 * actions.
 */
package net.fenbevo.donut.firefly.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

import compose.LocalActionHandler
import compose.LocalScope

import executor.ActionExecutor

internal class ScopeProvider(private val activity: FireflyActivity) {
    @Composable
    operator fun invoke() {
        // This lookup runs again each time invoke recomposes, with no qualifier and no parameters.
        val actionHandler = activity.scope.get<ActionExecutor>(ActionExecutor::class, null, null)
        // Expose the activity scope and an action handler to the content below.
        CompositionLocalProvider(
            LocalScope provides activity.scope,
            LocalActionHandler provides actionDispatcher(actionHandler),
        ) {
            FireflyContent(activity)()
        }
    }
}
