/*
 * Supplies the toolbar's action lists and a little per-screen UI state. Each build call returns
 * new action instances. The main and secondary lists read RecreateFlags.restartPending on every
 * call, and between them they carry ShowInsertAction exactly once in either case.
 */
package app.editor.vm

import app.base.BaseViewModel
import app.base.RecreateFlags
import editor.actions.AddBoundaryAction
import editor.actions.AddRelationshipAction
import editor.actions.AddSubTopicAction
import editor.actions.AddSummaryAction
import editor.actions.AddTopicAfterAction
import editor.actions.EditorAction2
import editor.actions.IndentAction
import editor.actions.OutdentAction
import editor.actions.RedoAction
import editor.actions.ShowInsertAction
import editor.actions.ShowMoreAction
import editor.actions.StyleAction
import editor.actions.UndoAction

// Toolbar item lists and per-instance UI state.
class ToolbarViewModel : BaseViewModel() {

    // --- item lists ---

    fun buildMainTools(): Array<EditorAction2> = if (RecreateFlags.restartPending) {
        // With a restart pending, ShowInsertAction takes the place of the relationship, boundary
        // and summary actions.
        arrayOf(AddSubTopicAction(), AddTopicAfterAction(), ShowInsertAction())
    } else {
        arrayOf(
            AddSubTopicAction(),
            AddRelationshipAction(),
            AddBoundaryAction(),
            AddSummaryAction(),
            AddTopicAfterAction(),
        )
    }

    fun buildSecondaryTools(): Array<EditorAction2> = if (RecreateFlags.restartPending) {
        arrayOf(
            UndoAction(),
            RedoAction(),
            StyleAction(),
            ShowMoreAction(),
        )
    } else {
        // Without a pending restart, ShowInsertAction sits here because the main list does not
        // carry it.
        arrayOf(
            UndoAction(),
            RedoAction(),
            ShowInsertAction(),
            StyleAction(),
            ShowMoreAction(),
        )
    }

    fun buildTabletTools(): Array<EditorAction2> = arrayOf(
        IndentAction(),
        OutdentAction(),
    )

    fun buildCompactTools(): Array<EditorAction2> = arrayOf(
        UndoAction(),
        RedoAction(),
        ShowMoreAction(),
    )

    // --- selected tab ---

    var selectedTab: Int = 0
        /**
         * A plain field rather than LiveData, so nothing is told when it changes; setSelectedTab
         * takes any Int.
         */
        private set

    fun setSelectedTab(tab: Int) { selectedTab = tab }

    // --- toolbar enabled state ---

    fun updateEnabled(v: Boolean) {
        // Writes only on a change, so repeating the same flag posts no new value to observers.
        if (state.value != v) state.value = v
    }

    /** The bottom bar shows while this is true; it shows from the start. */
    val isOpened = androidx.lifecycle.MutableLiveData<Boolean>(true)
}
