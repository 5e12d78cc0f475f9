/*
 * Inserts a new empty topic just below the topic being edited in the outliner, then selects the
 * row after it. If the edited topic is at level 0, or the next entry in allTopics is deeper, the
 * new topic becomes its first child. Otherwise it becomes the next sibling. While a drag is in
 * progress, the action only reselects the selected row.
 */
package editor.actions

import androidx.lifecycle.viewModelScope
import app.editor.command.AddTopicWithIdCommand
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenbevo.donut.editor.model.outliner.OutlinerTopic

class InsertTopicBelowAction : ContextAction() {
    override val actionType = "INSERT_TOPIC_BELOW"

    override fun execute() {
        val outliner = outlinerViewModel
        val model = outliner.sheetModels.value
        model?.let {
            when {
                outliner.isSelectingTopic() -> {
                    // editingIndex indexes visibleTopics, so the lookup by id finds the same
                    // topic's position in allTopics, which can differ.
                    val selectedTopic = model.visibleTopics[outliner.editingIndex]
                    val index = model.allTopics.indexOfFirst { it.id == selectedTopic.id }
                    // The result is null when the id is not found or the topic is last, because
                    // getOrNull(-1) returns null. For example, index 4 of 5 topics maps to -1,
                    // which gives null.
                    val nextTopic = model.allTopics.getOrNull(
                        index.takeIf { it != -1 && it != model.allTopics.size - 1 }?.plus(1) ?: -1
                    )
                    when {
                        (nextTopic != null && nextTopic.level > selectedTopic.level) || selectedTopic.level == 0 -> {
                            val firstChild = selectedTopic.children.firstOrNull()
                            if (firstChild != null) {
                                commands.post(
                                    AddTopicWithIdCommand(
                                        "ADD_TOPIC_BEFORE_ID",
                                        firstChild.id,
                                        OutlinerTopic.newTopicDataWith()
                                    )
                                )
                            } else {
                                commands.post(
                                    AddTopicWithIdCommand(
                                        "ADD_SUB_TOPIC_UNDER_ID",
                                        selectedTopic.id,
                                        OutlinerTopic.newTopicDataWith()
                                    )
                                )
                            }
                        }
                        else -> {
                            commands.post(
                                AddTopicWithIdCommand(
                                    "ADD_TOPIC_AFTER_ID",
                                    selectedTopic.id,
                                    OutlinerTopic.newTopicDataWith()
                                )
                            )
                        }
                    }
                    // Selection is delayed 200 ms in viewModelScope and then targets editingIndex
                    // + 1, the visible row right after the edited one.
                    outliner.viewModelScope.launch {
                        delay(200)
                        outliner.selectTopic(outliner.editingIndex + 1)
                    }
                }
                outliner.isDragging() -> {
                    // if there is dragging, select the dragging node again.
                    outliner.selectTopic(outliner.selectedIndex)
                }
            }
        }
    }
}
