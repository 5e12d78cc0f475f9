package app.editor.command

/**
 * No payload, so the script is dispatchToWebView('ADD_BOUNDARY').
 */
class AddBoundaryAction : BaseJsAction() {
    override val name = "ADD_BOUNDARY"
}
