/*
 * Dispatches a new RemoveLinkCommand to the command model when the DELETE_TOPIC_LINK action
 * executes.
 */
package editor.actions

import app.editor.command.RemoveLinkCommand

class DeleteTopicLinkAction : EditorAction() {
    override val actionType: String
        get() = "DELETE_TOPIC_LINK"

    override fun execute() {
        commandModel.dispatch(RemoveLinkCommand())
    }
}
