/*
 * Posts a new ShowingAttachmentMenu state to the state manager each time the action executes.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingAttachmentMenu

class ShowAttachmentMenuAction : EditorAction() {
    override val actionType: String
        get() = "SHOW_ATTACHMENT_MENU"

    override fun execute() {
        stateManager.post(ShowingAttachmentMenu())
    }
}
