/*
 * Outdents the selected visible topic by re-creating it: it removes the topic and re-adds its raw
 * JSON after its parent with AddTopicWithIdCommand. Each following same-level topic is then moved
 * under it with the same remove-and-add pair. All ids, indexes and JSON come from the sheetModels
 * reference read once at the start.
 */
package editor.actions

import app.editor.command.RemoveCommand
import app.editor.command.AddTopicWithIdCommand
import java.util.Locale

class OutdentAction : ContextAction() {
    override val actionType: String
        get() = "OUTDENT"
    /**
     * Uses the quick_entry_ prefix in place of the editor one, which gives quick_entry_outdent.
     */
    override val resTag: String
        get() = "quick_entry_" + actionType.lowercase(Locale.ENGLISH)

    override fun execute() {
        val outlinerViewModel = outlinerViewModel
        val sheetModels = outlinerViewModel.sheetModels.value
        // Returns when no sheet is loaded or when nothing is selected (selectedIndex -1).
        if (sheetModels == null || outlinerViewModel.selectedIndex == -1) {
            return
        }

        // A topic without a parent gets no dispatch at all.
        val parent = sheetModels.visibleTopics[outlinerViewModel.selectedIndex].parent ?: return

        val topicDataRawJSON = sheetModels.visibleTopics[outlinerViewModel.selectedIndex].rawJSON
        val id = sheetModels.visibleTopics[outlinerViewModel.selectedIndex].id
        val childTopics = sheetModels.allTopics
        // Finds the selected topic's position in allTopics by id, because visibleTopics and
        // allTopics are indexed separately; the value stays -1 if no id matches.
        var selectedTopicIndexInAllTopics = -1
        for ((index, childTopic) in childTopics.withIndex()) {
            if (childTopic.id == id) {
                selectedTopicIndexInAllTopics = index
                break
            }
        }
        // Collects allTopics indexes of the same-level topics below the selected one; the loop
        // below uses these indexes.
        val childTopicsIndex = sheetModels.downSameLevelNodeIndexes(selectedTopicIndexInAllTopics)

        // Removal is dispatched before the re-add, and the same order is kept for each sibling.
        commandModel.dispatch(RemoveCommand(id))
        val parentId = parent.id
        val rawJSONString = topicDataRawJSON.toString()
        // The re-added topic keeps its original id, and the sibling loop uses that id as the
        // parent for ADD_SUB_TOPIC_UNDER_ID.
        commandModel.dispatch(AddTopicWithIdCommand("ADD_TOPIC_AFTER_ID", parentId, rawJSONString))

        // Following siblings become sub topics of the outdented topic
        for (siblingIndex in childTopicsIndex) {
            val sameLevelTopicDataRawJSON = sheetModels.allTopics[siblingIndex].rawJSON
            val lastChildTopicId = sheetModels.allTopics[siblingIndex].id
            commandModel.dispatch(RemoveCommand(lastChildTopicId))
            commandModel.dispatch(AddTopicWithIdCommand("ADD_SUB_TOPIC_UNDER_ID", id, sameLevelTopicDataRawJSON.toString()))
        }
    }
}
