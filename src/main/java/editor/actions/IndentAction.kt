/*
 * Indents the outliner's selected topic by moving it under the topic that upSameLevelNodeIndex
 * returns. The selected visible row is mapped to its position in allTopics. The topic is then
 * removed and its saved JSON is re-added as a sub topic of that target, so the move is a delete
 * plus an insert rather than a reparent.
 */
package editor.actions

import app.editor.command.AddTopicWithIdCommand
import app.editor.command.RemoveCommand
import java.util.Locale

/**
 * indent nodes.
 */
class IndentAction : ContextAction() {
    override val actionType = "INDENT"
    override val resTag: String = "quick_entry_${actionType.lowercase(Locale.ENGLISH)}"

    override fun execute() {
        val outliner = outlinerViewModel
        val model = outliner.sheetModels.value
        model?.let {
            // A selectedIndex of -1 means no row is selected, and nothing happens.
            if (outliner.selectedIndex != -1) {
                val selectedIndexInModel = model.allTopics.indexOfFirst {
                    it.id == model.visibleTopics[outliner.selectedIndex].id
                }
                val targetIndex = model.upSameLevelNodeIndex(selectedIndexInModel)
                // A target outside allTopics, such as -1, leaves the topic where it is.
                if (targetIndex >= 0 && targetIndex <= model.allTopics.size - 1) {
                    // The JSON and id are read before the remove is posted because the re-added
                    // topic is rebuilt from this old data.
                    val topicJson = model.allTopics[selectedIndexInModel].rawJSON
                    val oldTopicId = model.allTopics[selectedIndexInModel].id
                    commands.post(RemoveCommand(oldTopicId))
                    val newParentId = model.allTopics[targetIndex].id
                    commands.post(
                        AddTopicWithIdCommand(
                            "ADD_SUB_TOPIC_UNDER_ID",
                            newParentId,
                            topicJson.toString() // set new topic with old topic json data.
                        )
                    )
                }
            }
        }
    }
}
