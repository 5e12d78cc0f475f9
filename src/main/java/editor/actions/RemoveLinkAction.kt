/*
 * Posts a parameterless RemoveLinkCommand, the same command ModifyTopicLinkAction posts before
 * reopening its panel.
 */
package editor.actions

import app.editor.command.RemoveLinkCommand

class RemoveLinkAction : EditorAction() {
    override val actionType = "REMOVE_LINK"
    override fun execute() {
        commands.post(RemoveLinkCommand())
    }
}
