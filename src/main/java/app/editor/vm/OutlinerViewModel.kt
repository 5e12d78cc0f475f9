/*
 * Keeps the outline panel's sheet model, its row selection and the ranges of rows to redraw.
 * reloadSheetModel builds a model on a background dispatcher and passes it to updateSheetModel on
 * the main thread, which then emits the selection again. Each selection change first sends a delta
 * for the old row and then one for the new row. The position type gives the state: ExactPosition
 * while dragging, OffsetPosition while a topic is edited, and NoPosition once cleared.
 */
package app.editor.vm

import androidx.lifecycle.map
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.base.SingleLiveEvent
import app.common.exts.resetValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.fenbevo.donut.editor.model.Sheet
import net.fenbevo.donut.editor.model.outliner.Delta
import net.fenbevo.donut.editor.model.outliner.OutlineSheetModel
import net.fenbevo.donut.editor.model.outliner.OutlinerContextMenuTarget
import net.fenbevo.donut.editor.model.outliner.OutlinerTopic
import outliner.ListPosition
import outliner.ListPosition.ExactPosition
import outliner.ListPosition.NoPosition
import outliner.ListPosition.OffsetPosition

class OutlinerViewModel : BaseViewModel() {
    val sheetModels = SingleLiveEvent<OutlineSheetModel>()
    val selection = SingleLiveEvent<ListPosition>()
    /**
     * Each Delta carries an index range of visible rows to redraw; this class only sends
     * single-row ranges such as 3..3.
     */
    val deltas = MutableLiveData<Delta>()
    val contextMenuTarget = MutableLiveData<OutlinerContextMenuTarget>()
        get() = field
    /**
     * -1 only when the selection has no value; a dragged row also counts as selected.
     */
    val selectedIndex: Int
        get() = selection.value?.index ?: -1
    /**
     * Only an OffsetPosition gives an editing row, so dragging gives -1 here.
     */
    val editingIndex: Int
        get() = (selection.value as? OffsetPosition)?.index ?: -1

    private fun visibleTopic(index: Int): OutlinerTopic? {
        return sheetModels.value?.visibleTopics?.getOrNull(index)
    }

    /**
     * Holds the model that the last update replaced when both had the same top topic, and null
     * otherwise; only updateSheetModel sets it.
     */
    var currentModel: OutlineSheetModel? = null
        private set

    /**
     * Must run before the selection is changed, while selectedIndex still names the old row.
     */
    private fun notifyCurrentSelection() {
        if (selectedIndex == -1) return
        // Refresh the row of the previous selection.
        deltas.value = Delta(selectedIndex..selectedIndex)
    }

    // Keeps the previous top topic as root when it still exists in the reloaded sheet.
    private fun buildModelFor(
        reloadAll: Boolean,
        sheet: Sheet,
        topic: OutlinerTopic?,
    ): OutlineSheetModel {
        val model = OutlineSheetModel.from(sheet)
        // The fresh model is used as it is on a full reload, when there was no earlier root, or
        // when the root is unchanged.
        if (reloadAll || topic == null || topic.id == model.topTopic?.id) return model
        val oldModel =
            model.allTopics.find { it.id == topic.id } ?: return model
        // Rebuilds the model from the earlier root's JSON, so its subtree stays the outline.
        // Example: the root was topic B under top topic A, so the result is B's subtree; if B is
        // gone, the full model was returned above.
        return OutlineSheetModel.from(oldModel.rawJSON)
    }

    fun reloadSheetModel(
        sheet: Sheet,
        reloadAll: Boolean = false,
    ) {
        // Read before the coroutine starts, so the root compared is the one shown when the reload
        // was asked for.
        val oldTopic = sheetModels.value?.topTopic
        viewModelScope.launch(Dispatchers.Default) {
            val modelInBackground = buildModelFor(reloadAll, sheet, oldTopic)
            // LiveData setters need the main thread, so the result is handed back from Default.
            withContext(Dispatchers.Main) {
                updateSheetModel(modelInBackground)
            }
        }
    }

    fun startDragging(index: Int) {
        notifyCurrentSelection()
        selection.value = ExactPosition(index)
        deltas.value = Delta(index..index)
    }

    fun clearSelection() {
        notifyCurrentSelection()
        selection.value = NoPosition()
    }

    fun getTopicId(index: Int): String? {
        return visibleTopic(index)?.id
    }

    fun getTopicTitle(index: Int): String? {
        return visibleTopic(index)?.title
    }

    fun notifyTopicChanged(index: Int) {
        deltas.value = Delta(index..index)
    }

    fun updateSheetModel(sheetModel: OutlineSheetModel) {
        val oldTopic = sheetModels.value?.topTopic
        // Also true when both top topics are null. In that case currentModel keeps the model being
        // replaced; otherwise it is cleared.
        val isInProgress = oldTopic?.id == sheetModel.topTopic?.id
        currentModel = if (!isInProgress) null else sheetModels.value
        sheetModels.value = sheetModel
        // The selection is set again, so the panel selects and scrolls to that row in the new list.
        selection.resetValue()
    }

    fun updateTopicTitle(index: Int, text: String) {
        sheetModels.value?.updateTopicTitle(index, text)
    }

    fun hasEmptySelectedTitle(): Boolean {
        val model = sheetModels.value ?: return false
        val max = model.visibleTopics.size - 1
        // Returns false when nothing is being edited or the edited row is no longer visible.
        val topic = if (editingIndex in 0..max) model.visibleTopics[editingIndex] else return false
        return topic.title.isEmpty()
    }

    fun canIndent(): Boolean {
        val model = sheetModels.value ?: return false
        val max = model.visibleTopics.size - 1
        val selected = if (selectedIndex in 0..max) model.visibleTopics[selectedIndex] else return false
        if (selected.level == 0) return false
        // The sheet's first floating topic never indents.
        if (isFloatingTopic(selected.id)) return false
        val previous = model.visibleTopics[selectedIndex - 1]
        // Allows indenting only when the row is no deeper than the row above it. With the previous
        // row at level 2, a selected row at level 2 gives 2 < 3, which is true; a row at level 3
        // gives false.
        return selected.level < previous.level + 1
    }

    fun canOutdent(): Boolean {
        val model = sheetModels.value ?: return false
        val max = model.visibleTopics.size - 1
        val selected = if (selectedIndex in 0..max) model.visibleTopics[selectedIndex] else return false
        if (selected.level == 0) return false
        // Rows at level 1 cannot outdent: level 2 returns true, level 1 returns false.
        if (selected.level > 1) return true
        return false
    }

    /**
     * Uses the same order as startDragging, but the OffsetPosition marks the row as edited, not
     * dragged.
     */
    fun selectTopic(index: Int): Unit {
        notifyCurrentSelection()
        selection.value = OffsetPosition(index)
        deltas.value = Delta(index..index)
    }

    fun isSelectingTopic(): Boolean {
        return selection.value is OffsetPosition
    }

    /**
     * Returns false while no model is loaded, because a null id never equals the given one.
     */
    fun isFloatingTopic(id: String): Boolean {
        return sheetModels.value?.firstFloatingTopic?.id == id
    }

    fun isDragging(): Boolean {
        return selection.value is ExactPosition
    }

    /* The names that the editor activity, the UI states and the bridge commands use. */

    /** The outliner shows while its view model is detached (see ShowingPreview). */
    val isOpened: LiveData<Boolean> = state.map { !it }

    // The editor opens on the map, with the outliner closed.
    init { attach() }

    /** True while the sheet's outline has no topics but the central one. */
    val emptyLive: LiveData<Boolean> = sheetModels.map { it.visibleTopics.size <= 1 }

    /** Outliner edits reach the map while the outliner is open (OnContentChanged). */
    fun changesLive(): LiveData<Boolean> = isOpened

    /**
     * Returns the same LiveData as the contextMenuTarget property.
     */
    fun contextMenuTarget(): MutableLiveData<OutlinerContextMenuTarget> = contextMenuTarget
}
