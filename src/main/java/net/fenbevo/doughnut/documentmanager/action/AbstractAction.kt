/*
 * Base for actions: start stores the context before calling exec, so exec can use it. launch runs
 * suspend work in the dispatcher's lifecycle scope, which cancels it with that lifecycle.
 */
package net.fenbevo.doughnut.documentmanager.action

import android.content.Context
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import model.ActionHost

abstract class AbstractAction : ActionHost, Action {

    override lateinit var context: Context

    override fun start(context: Context) {
        // Must come before exec, because reading an unset lateinit context throws.
        this.context = context
        exec()
    }

    protected fun launch(block: suspend () -> Unit) {
        dispatcher.lifecycleScope.launch {
            block()
        }
    }
}
