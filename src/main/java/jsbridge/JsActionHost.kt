package jsbridge

import js.JsAction

/** A model that drives a page through commands. */
interface JsActionHost {
    val jsAction: JsAction
}
