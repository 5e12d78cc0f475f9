/*
 * Edits the labels of one or more topics. update loads the incoming state and keeps it as a
 * snapshot, onChangeValue records the edit, and shouldChange compares the edit with that snapshot.
 * close forgets both the edit and the snapshot.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import net.fenbevo.donut.snowdance.webview.fromsnowdance.UpdateLabelState.LabelState
import net.fenbevo.bagel.common.OpenableVm

class LabelEditorViewModel : OpenableVm() {
    var value by mutableStateOf("")
        private set

    var newLabel: String? = null
        private set

    var editingTopicIds by mutableStateOf(listOf<String>())
        private set

    var shouldAutoSort by mutableStateOf(false)

    private var lastState = LabelState()

    override fun close() {
        super.close()
        newLabel = null
        lastState = LabelState()
    }

    fun update(state: LabelState) {
        value = state.labels
        newLabel = value
        editingTopicIds = state.topicIds
        shouldAutoSort = state.shouldAutoSort
        lastState = state
    }

    /* The snowdance editor's names (UpdateLabelState, EditingLabel). */
    fun updateState(state: LabelState) = update(state)
    fun ids() = editingTopicIds
    fun text() = newLabel
    fun isChanged() = shouldChange
    fun extra() = shouldAutoSort

    fun onChangeValue(value: String) {
        newLabel = value
    }

    /**
     * A null newLabel means there is nothing to apply. With more than one topic, any edit counts
     * as changed. Otherwise it counts only when the text or the auto-sort flag differs from the
     * last loaded state.
     */
    val shouldChange get() = newLabel != null && (editingTopicIds.size > 1 || newLabel != lastState.labels || shouldAutoSort != lastState.shouldAutoSort)
}
