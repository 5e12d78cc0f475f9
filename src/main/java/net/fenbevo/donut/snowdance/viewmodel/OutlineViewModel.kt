/*
 * Holds the outline panel's UI state for one sheet at a time: the grouped node tree, the
 * drill-down root path, the visible slice of nodes, the selection, the editing state and the set
 * of enabled actions. update() receives fresh nodes for a sheet, restores that sheet's saved roots
 * and scroll state when the sheet changes, trims the drill-down path and recomputes visibleNodes.
 * Recomputing visibleNodes reselects the node matching selectedId, which in turn re-derives
 * whether indent and outdent are enabled. backupState() must run before switching sheets for roots
 * and scroll position to survive the switch. Compose-backed properties drive recomposition; nodes,
 * flattenNodes and levelCount are plain fields.
 */
package net.fenbevo.donut.snowdance.viewmodel

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.text.TextStyle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import base.BaseViewModel
import net.fenbevo.donut.common.ActionEnum
import app.common.Loggable
import net.fenbevo.donut.snowdance.model.OutlineNode
import net.fenbevo.donut.snowdance.useraction.OutlineNavigateType
import net.fenbevo.donut.snowdance.useraction.TitleIconAction

class OutlineViewModel : BaseViewModel(), Loggable {
    private var currentSheetId: String? = null
    /**
     * Node groups; indentDest and outdentChildren search only inside the group that contains the
     * selected node.
     */
    private var nodes: List<List<OutlineNode>> = emptyList()
    private var flattenNodes: List<OutlineNode> = emptyList()
    var visibleNodes by mutableStateOf<List<OutlineNode>>(emptyList())
        private set
    /**
     * Number of levels shown, counted from rootLevel; updateVisibleNodes keeps levels
     * rootLevel..rootLevel+levelCount-1.
     */
    private var levelCount = 8
    /**
     * Saved roots and scroll state per sheet id, written by backupState and by the first update
     * for a new sheet.
     */
    private var sheetStates = mutableMapOf<String, OutlineSheetState>()

    // Drill-down path; the last entry is the current root.
    var roots by mutableStateOf<List<OutlineNode>>(emptyList())
        private set
    var state by mutableStateOf(LazyListState())
        private set
    var hasTaskNodeLevel by mutableStateOf<Set<Int>>(emptySet())
        private set
    var selectedId by mutableStateOf("")
        private set
    var selectedNode by mutableStateOf<OutlineNode?>(null)
        private set
    private var enabledActions by
        mutableStateOf<Set<ActionEnum>>(
            buildSet {
                addAll(OutlineActions.defaultActions())
                addAll(OutlineActions.commonActions())
                addAll(OutlineActions.extraActions())
            },
        )
    var isEditing by mutableStateOf(false)
        private set
    var editingId by mutableStateOf("")
        private set
    var currentStyle: TextStyle? by mutableStateOf(null)
        private set

    val rootLevel: Int
        get() = roots.lastOrNull()?.level ?: 0

    fun resetStyle(style: TextStyle?) {
        currentStyle = style
    }

    fun update(
        sheetId: String,
        nodes: List<List<OutlineNode>>,
        selected: String,
        taskRecords: List<Int>,
    ) {
        // An empty sheet id leaves every field unchanged.
        if (sheetId.isEmpty()) return
        this.updateState(sheetId)
        this.nodes = nodes
        flattenNodes = nodes.flatten()
        selectedId = selected
        hasTaskNodeLevel = taskRecords.toSet()
        // Walks the drill-down path from deepest to shallowest and keeps it up to the deepest root
        // that still exists at the same level, has children and is unfolded. For example, with
        // roots [A, B, C], if C was folded but B is still open, roots becomes [A, B].
        for (index in this.roots.indices.reversed()) {
            val root = roots[index]
            flattenNodes
                .firstOrNull { it.id == root.id }
                ?.let {
                    if (it.level == root.level && it.hasChildren && !it.isFolded) {
                        roots = this.roots.take(index + 1)
                        updateVisibleNodes()
                        return
                    }
                }
        }
        // No root on the path qualified, so the view returns to the top of the sheet.
        roots = emptyList()
        updateVisibleNodes()
    }

    private fun updateState(sheetId: String) {
        sheetStates[sheetId]?.let {
            // Saved state is restored only on a sheet switch; repeated updates for the same sheet
            // keep the in-memory roots, which are newer than the saved copy until backupState
            // runs.
            if (currentSheetId != sheetId) {
                roots = it.roots
                state = it.state
            }
        } ?: sheetId.run {
            val newState = OutlineSheetState(sheetId, emptyList(), LazyListState())
            sheetStates[sheetId] = newState
            roots = newState.roots
            state = newState.state
        }
        currentSheetId = sheetId
    }

    private fun updateVisibleNodes() {
        // With no roots and no nodes, visibleNodes keeps its previous value and the selection is
        // not re-checked.
        val first = roots.lastOrNull() ?: flattenNodes.firstOrNull() ?: return
        visibleNodes =
            flattenNodes.dropWhile { it.id != first.id }.drop(1).takeWhile {
                it.level > first.level || it.level == 0
            }
                .filter {
                    it.level in
                        rootLevel..rootLevel - 1 + levelCount
                }
                .let {
                    // The root itself always leads the list, whatever the level filter does.
                    listOf(first).plus(it)
                }
        // If the selected node is no longer visible, select(null) clears the selection and
        // disables the selection actions.
        visibleNodes.firstOrNull { it.id == selectedId }.let(this::select)
    }

    fun backupState() {
        currentSheetId?.let { sheetId ->
            sheetStates[sheetId] = OutlineSheetState(sheetId, roots, state)
        }
    }

    override fun close() {
        super.close()
        select(null)
    }

    fun isSelected(node: OutlineNode?): Boolean = node != null && node == selectedNode

    fun select(id: String) {
        visibleNodes.firstOrNull { it.id == id }?.let { select(it) }
    }

    fun select(node: OutlineNode?) {
        selectedNode = node
        selectedId = node?.id ?: ""
        if (node == null) {
            OutlineActions.selectionActions().forEach { disable(it) }
            return
        }
        // Outdent is allowed above level 1, or under a floating parent, whatever the level.
        if (node.level > 1) enable(TitleIconAction.OutlineOutdent) else disable(TitleIconAction.OutlineOutdent)
        flattenNodes.firstOrNull { it.id == node.parent }?.let {
            if (it.isFloating) enable(TitleIconAction.OutlineOutdent)
        }
        // Indent needs a preceding node in flattened order; for the first node, or for one missing
        // from flattenNodes, getOrNull yields null and indent is disabled.
        flattenNodes
            .getOrNull(
                flattenNodes.indexOf(node) - 1,
            )
            ?.let {
                if (node.isFloating) {
                    // For a floating node, indent is enabled if any floating node comes earlier or
                    // if the previous node has a level above 0.
                    val ancestorIndex = flattenNodes.indexOfFirst { node -> node.isFloating }
                    if (ancestorIndex < flattenNodes.indexOf(node) || it.level > 0) {
                        enable(
                            TitleIconAction.OutlineIndent,
                        )
                    } else {
                        disable(TitleIconAction.OutlineIndent)
                    }
                } else {
                    // For example, a level-2 node after a level-3 node can indent, but a level-2
                    // node after a level-1 node cannot.
                    if (node.level > 0 && it.level >= node.level) {
                        enable(
                            TitleIconAction.OutlineIndent,
                        )
                    } else {
                        disable(TitleIconAction.OutlineIndent)
                    }
                }
            } ?: disable(TitleIconAction.OutlineIndent)
    }

    /**
     * Id of the node the selection would be indented under, or null. The first floating node goes
     * under the last level-1 node of the first group unless it sits at flattened index 1; later
     * floating nodes go under the floating node before them. Other nodes go under the last earlier
     * node of their group at the same level.
     */
    val indentDest: String?
        get() {
            var indentDest: String? = null
            selectedNode?.let { node ->
                if (node.isFloating) {
                    val filter = flattenNodes.filter { it.isFloating }
                    val isSecond = flattenNodes.indexOf(node) == 1
                    if (filter.firstOrNull() == node) {
                        if (!isSecond) {
                            indentDest = nodes.firstOrNull()?.lastOrNull { it.level == 1 }?.id
                        }
                    } else {
                        indentDest = filter.takeWhile { it != node }.lastOrNull()?.id
                    }
                } else {
                    indentDest =
                        nodes
                            .find { it.contains(node) }
                            ?.takeWhile { it != node }
                            ?.lastOrNull { it.level == node.level }
                            ?.id
                }
            }
            return indentDest
        }

    /**
     * Ids of the nodes after the selection in its group that share its parent, that is, its later
     * siblings.
     */
    private val outdentChildren: List<String>
        get() =
            nodes
                .find { nodes ->
                    nodes.any { it == selectedNode }
                }?.let { node ->
                    node.dropWhile { it != selectedNode }.drop(
                        1,
                    ).filter { it.parent == selectedNode?.parent }
                        .map { it.id }
                } ?: emptyList()
    /**
     * Null when there is no selection or its parent is not in flattenNodes.
     */
    val outdentDest: Pair<OutlineNode, List<String>>?
        get() {
            return flattenNodes.firstOrNull { it.id == selectedNode?.parent }?.let {
                it to outdentChildren
            }
        }

    /**
     * Only a visible node can be edited; otherwise an error is logged and editingId is left
     * unchanged.
     */
    fun edit(id: String = selectedId) {
        if (visibleNodes.any { it.id == id }) {
            select(id)
            editingId = id
        } else {
            logger.error("Can't find node with id: $id")
        }
    }

    fun startEditing() {
        isEditing = true
    }

    fun stopEditing() {
        isEditing = false
        editingId = ""
    }

    /**
     * Replacing the set, rather than mutating it, is what lets Compose observe the change.
     */
    fun enable(action: ActionEnum) {
        enabledActions += action
    }

    fun disable(action: ActionEnum) {
        enabledActions -= action
    }

    fun isEnabled(action: ActionEnum): Boolean = enabledActions.contains(action)

    /**
     * If the selection is not visible, i is -1: Up returns null and Down returns the first visible
     * node.
     */
    fun findNavigateNode(type: OutlineNavigateType): OutlineNode? {
        val i = visibleNodes.indexOf(selectedNode)
        return when (type) {
            OutlineNavigateType.Up -> {
                if (i > 0) i - 1 else null
            }

            OutlineNavigateType.Down -> {
                if (i < visibleNodes.lastIndex) i + 1 else null
            }
        }?.let { visibleNodes[it] }
    }

    /**
     * Recomputes only on a real change.
     */
    fun updateLevelCount(levelCount: Int) {
        if (levelCount != this.levelCount) {
            this.levelCount = levelCount
            updateVisibleNodes()
        }
    }

    fun showDownLevel(node: OutlineNode) {
        roots += node
        updateVisibleNodes()
    }

    fun showUpLevel() {
        // On an empty path this keeps it empty and shows the top of the sheet.
        roots = roots.dropLast(1)
        updateVisibleNodes()
    }

    fun showRoot() {
        roots = emptyList()
        updateVisibleNodes()
    }

    /**
     * True for an expanded node on the deepest shown level, whose children the level window cuts
     * off; with rootLevel 0 and levelCount 8 that is level 7.
     */
    fun isNextEllipsisRoot(node: OutlineNode): Boolean = node.hasChildren && !node.isFolded && node.level == rootLevel - 1 + levelCount
}
