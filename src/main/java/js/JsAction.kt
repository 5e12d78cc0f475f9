package js

import command.JsCommand
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** The commands for a page, in order; the web view that shows the page runs them. */
class JsAction {
    private val _commands = MutableSharedFlow<JsCommand>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val commands: SharedFlow<JsCommand> = _commands.asSharedFlow()

    fun dispatch(command: JsCommand) {
        _commands.tryEmit(command)
    }
}
