/*
 * Base for the string-parameter commands. Subclasses reach view models through VmProvider, use an
 * injected context and run coroutines in history's scope.
 */
package net.fenbevo.doughnut.editor.webview.commands

import android.content.Context
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sd.VmProvider

abstract class AbstractInterfaceCommand : InterfaceCommand, VmProvider {
    /**
     * Must be assigned before execute uses anything that reads it.
     */
    override lateinit var context: Context

    /**
     * Coroutines started here are tied to history's viewModelScope and are cancelled when that
     * view model is cleared.
     */
    protected fun launch(block: suspend () -> Unit): Job = history.viewModelScope.launch { block() }
}
