/*
 * Base for the web-view commands: adds a context slot, logging and a helper that launches suspend
 * work.
 */
package net.fenbevo.donut.editor.webview.commands

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.common.Loggable
import app.editor.contract.ContextAware
import kotlinx.coroutines.launch

abstract class AbstractInterfaceCommand : InterfaceCommand, ContextAware, Loggable {

    /**
     * Must be assigned before first read; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var context: Context

    // Runs the block in the editor bridge's view-model scope.
    protected fun launch(block: suspend () -> Unit) = editorBridge.viewModelScope.launch {
        block()
    }

}
