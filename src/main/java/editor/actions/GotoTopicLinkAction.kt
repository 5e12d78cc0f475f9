/*
 * Focuses the component whose id is the input editor model's current topic link, falling back to
 * an empty string when the link is null.
 */
package editor.actions

import app.editor.command.FocusComponentByIdCommand
import app.editor.vm.inputEditorModel

class GotoTopicLinkAction : EditorAction() {
    override val actionType = "GOTO_TOPIC_LINK"
    override fun execute() {
        commands.post(FocusComponentByIdCommand(context.inputEditorModel().topicLink.value.orEmpty()))
    }
}
