package app.editor.command

/**
 * No payload. Its name is logged on each dispatch.
 */
class OnFollowingEditorHideAction : BaseJsAction() {
    override val name = "ON_FOLLOWING_EDITOR_HIDE"
}
