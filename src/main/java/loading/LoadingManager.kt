package loading

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Counts the operations in progress; the screens show a progress bar while any runs. */
class LoadingManager {
    private val running = MutableStateFlow(0)
    val count: StateFlow<Int> = running.asStateFlow()

    fun show() = running.update { it + 1 }

    fun hide() = running.update { (it - 1).coerceAtLeast(0) }

    suspend fun <T> withLoading(block: suspend () -> T): T {
        show()
        try {
            return block()
        } finally {
            hide()
        }
    }
}
