package action

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import app.common.Loggable
import compose.LocalScope
import executor.ActionExecutor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Runs the actions the screen queues (ActionExecutor), each in its own coroutine of the
 * composition, so that a long request does not hold the next action back.
 */
@Composable
fun ActionEffect() {
    val scope = LocalScope.current
    val executor = remember(scope) { scope.get<ActionExecutor>() }
    LaunchedEffect(executor) {
        for (action in executor.pending) {
            launch {
                try {
                    action.exec()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Loggable.Factory.create("ActionEffect").error("Action ${action.javaClass.simpleName} failed", e)
                }
            }
        }
    }
}
