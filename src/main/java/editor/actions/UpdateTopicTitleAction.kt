/*
 * Updates a topic title in the outliner view model first, then dispatches ChangeTitleCommand with
 * the id of the topic at that visible index.
 */
package editor.actions

import app.editor.command.ChangeTitleCommand

class UpdateTopicTitleAction(
    val index: Int,
    val title: String
) : ContextAction() {
    override val actionType: String
        get() = "UPDATE_TOPIC_TITLE"

    override fun execute() {
        val outlinerViewModel = outlinerViewModel
        // The outliner update happens even when the checks below return early and no command is
        // sent.
        outlinerViewModel.updateTopicTitle(index, title)
        val sheetModels = outlinerViewModel.sheetModels.value ?: return
        if (index !in sheetModels.visibleTopics.indices) {
            return
        }
        val sheetTopicId = sheetModels.visibleTopics[index].id
        commandModel.dispatch(ChangeTitleCommand(title, false, sheetTopicId))
    }
}
