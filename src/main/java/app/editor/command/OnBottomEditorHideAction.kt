package app.editor.command

/**
 * Carries no payload. Its name is logged on each dispatch.
 */
class OnBottomEditorHideAction : BaseJsAction() {
    override val name = "ON_BOTTOM_EDITOR_HIDE"
}
