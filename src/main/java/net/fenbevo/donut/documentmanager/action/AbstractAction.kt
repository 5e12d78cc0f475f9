/*
 * Base for actions: start saves the Context and then calls exec, and launch runs suspend work in
 * the viewModelScope of eventBus.
 */
package net.fenbevo.donut.documentmanager.action

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.common.Loggable
import app.documents.ViewModelOwner
import kotlinx.coroutines.launch

abstract class AbstractAction : ViewModelOwner, Action, Loggable {
	override lateinit var context: Context

	override fun start(context: Context) {
		this.context = context
		exec()
	}

	protected fun launch(block: suspend () -> Unit) {
		eventBus.viewModelScope.launch { block() }
	}
}
