package net.fenbevo.donut.icecreampancake.internal

import core.JsActionQueue
import jsaction.JsAction
import jsaction.JsActionSource
import androidx.lifecycle.LiveData

/** A view model whose page commands (jsAction) the slide web views follow. */
interface JsActionProvider : JsActionSource {
    val jsAction: JsActionQueue

    override val events: LiveData<JsAction>
        get() = jsAction.events
}
