package app.editor.command

interface JsAction : Action {
    val name: String
    /**
     * BaseJsAction passes each built script string to this callback on dispatch.
     */
    fun setCallback(cb: (String) -> Unit)
}
