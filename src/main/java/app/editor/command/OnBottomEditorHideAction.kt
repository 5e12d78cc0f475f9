/*
 * Sends ON_BOTTOM_EDITOR_HIDE with no payload; the script holds only the name.
 */
package app.editor.command

class OnBottomEditorHideAction : BaseJsAction() {
    override fun getName() = "ON_BOTTOM_EDITOR_HIDE"
}
