/*
 * Posts a delete-single-topic command to the editor with no arguments.
 */
package editor.actions

class DeleteSingleTopicAction : EditorAction() {
    override val actionType: String = "DELETE_SINGLE_TOPIC"

    override fun execute() {
        scaleVm.postAction(app.editor.command.DeleteSingleTopicCommand())
    }
}
