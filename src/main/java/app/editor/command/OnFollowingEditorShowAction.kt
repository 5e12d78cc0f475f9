/*
 * Sends ON_FOLLOWING_EDITOR_SHOW with an empty payload, so no argument follows.
 */
package app.editor.command

class OnFollowingEditorShowAction : BaseJsAction() {
    override fun getName() = "ON_FOLLOWING_EDITOR_SHOW"
}
