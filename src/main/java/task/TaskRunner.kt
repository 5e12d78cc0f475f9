package task

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** Runs work that outlives the screen that starts it (a screen may be left while it sends). */
class TaskRunner(private val scope: CoroutineScope = MainScope()) {
    fun execute(block: suspend CoroutineScope.() -> Unit) = scope.launch(block = block)
}

/** Starts work that outlives the screen that starts it. */
fun launchTask(block: suspend CoroutineScope.() -> Unit) = MainScope().launch(block = block)
