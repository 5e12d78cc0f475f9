package concurrent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Work that belongs to the app rather than to a screen (it runs on the main thread, as long as the process). */
object AppScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main)
