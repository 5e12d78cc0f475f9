/*
 * Adds the event name and the callback setter that receives an action's script.
 */
package app.editor.command

interface JsAction : Action {
    fun getName(): String
    fun setCallback(cb: (String) -> Unit)
}
