/*
 * Keeps a Compose-observable outline view of one sheet's node groups, which `update` replaces on
 * each call. `update` swaps in per-sheet drill-down roots and viewport, trims roots that no longer
 * qualify, and rebuilds `visibleNodes`, which then re-runs selection. `select` recomputes whether
 * indent and outdent are enabled from the node's level, its parent and the node before it in
 * flattened order. The indent and outdent queries read the same grouped and flattened lists, so
 * they only reflect the latest `update`. `backupState` must run before switching sheets to keep
 * the current roots and viewport.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import viewport.ViewportState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.IntSize
import outline.NavigateType
import outline.OutlineAction
import indent.OutdentDest
import editor.ActionSets
import editor.SheetState
import net.fenbevo.bagel.common.OpenableVm
import node.OutlineNode
import action.Action
import style.Style

class OutlineViewModel : OpenableVm() {

    /**
     * Nodes arrive as groups, and the indent and outdent lookups search only within the target's
     * own group.
     */
    private var nodes = listOf<List<OutlineNode>>()

    private var flattenNodes = listOf<OutlineNode>()

    private var currentSheetId: String? = null

    var visibleNodes by mutableStateOf(listOf<OutlineNode>()) // nodes contained by roots
        private set

    /**
     * This is the number of levels shown below the current root, so the deepest shown level is
     * root level - 1 + levelCount.
     */
    private var levelCount = 8

    /**
     * Each entry is keyed by sheet id and holds that sheet's roots and viewport between sheet
     * switches.
     */
    private val sheetStates = mutableMapOf<String, SheetState>()

    // drill-down path; the last entry is the current root
    var roots by mutableStateOf(listOf<OutlineNode>())
        private set

    var state by mutableStateOf(ViewportState(0, 0))
        private set

    var hasTaskNodeLevel by mutableStateOf(setOf<Int>())
        private set

    var selectedId by mutableStateOf("")
        private set

    var selectedNode by mutableStateOf<OutlineNode?>(null)
        private set

    var outlineContentSize = IntSize.Zero

    /**
     * Each change assigns a new set so that Compose observers see the update.
     */
    private var enabledActions by mutableStateOf(
        buildSet {
            addAll(ActionSets.generalActions)
            addAll(ActionSets.editActions)
            addAll(ActionSets.viewActions)
        }
    )

    var isEditing by mutableStateOf(false)
        private set

    var editingId by mutableStateOf("")
        private set

    var currentStyle by mutableStateOf<Style?>(null)
        private set

    /**
     * Returns the ids of later siblings in the selected node's group, which are nodes after it
     * that share its parentId; descendants are excluded.
     */
    private fun getOutdentChildren(): List<String> {
        val target = selectedNode ?: return listOf()
        val groupIndex = nodes.indexOfFirst { group ->
            group.contains(target)
        }
        val result = nodes.getOrNull(groupIndex)?.run {
            dropWhile {
                it != target
            }.drop(1).filter {
                it.parentId == target.parentId
            }.map { it.id }
        }

        return result ?: listOf()
    }

    /**
     * Creates an empty entry for an unseen sheet, but only loads roots and viewport when the sheet
     * differs from the current one, so repeated updates of the same sheet keep the live
     * drill-down.
     */
    private fun updateState(sheetId: String) {
        val sheetState = if (sheetStates.contains(sheetId)) {
            sheetStates[sheetId]
        } else {
            val sheetState = SheetState(sheetId, listOf(), ViewportState(0, 0))
            sheetStates[sheetId] = sheetState
            sheetState
        }
        if (currentSheetId != sheetId) {
            roots = sheetState?.roots ?: listOf()
            state = sheetState?.state ?: ViewportState(0, 0)
        }

        currentSheetId = sheetId
    }

    private fun updateVisibleNodes() {
        // With no drill-down, the first flattened node acts as root while getRootLevel still
        // returns 0; with no nodes at all, visibleNodes is left unchanged.
        val newRoot = roots.lastOrNull() ?: flattenNodes.firstOrNull() ?: return
        visibleNodes = listOf(newRoot) + flattenNodes
            .dropWhile { it.id != newRoot.id }
            .drop(1)
            .takeWhile {
                // Collects the root's subtree, plus level-0 nodes, until the first node at or
                // above the root's level.
                it.level > newRoot.level || it.level == 0
            }.filter {
                // For example, a root at level 2 with levelCount 8 keeps levels 2 through 9.
                val maxLevel = getRootLevel() - 1 + levelCount
                val minLevel = getRootLevel()
                it.level in minLevel..maxLevel
            }
        // Reselects by id so the selection follows the rebuilt node objects; a hidden selection
        // becomes null and disables the selection actions.
        select(visibleNodes.find { it.id == selectedId })
    }

    fun backupState() {
        val id = currentSheetId ?: return
        sheetStates[id] = SheetState(id, roots, state)
    }

    override fun close() {
        super.close()
        select(null)
    }

    fun disable(action: Action) {
        enabledActions = enabledActions - action
    }

    /**
     * Selects the node and records its id but does not set isEditing; startEditing does that
     * separately.
     */
    fun edit(id: String = selectedId) {
        visibleNodes.find { it.id == id }?.let {
            select(it)
            editingId = id
        } ?: run {
            println("Can't find node with id: $id")
        }
    }

    fun enable(action: Action) {
        enabledActions = enabledActions + action
    }

    fun findNavigateNode(type: NavigateType): OutlineNode? {
        // A missing selection gives -1, so GoUp returns null and GoDown returns the first visible
        // node, or null if the list is empty.
        val selectedIndex = visibleNodes.indexOf(selectedNode)
        val index = when (type) {
            NavigateType.GoUp -> {
                if (selectedIndex > 0) selectedIndex - 1 else null
            }
            NavigateType.GoDown -> {
                if (selectedIndex < visibleNodes.lastIndex) selectedIndex + 1 else null
            }
        }
        return index?.let { visibleNodes[it] }
    }

    fun getIndentDest(): String? {
        val target = selectedNode ?: return null
        // A non-top-level node indents under the last earlier node of the same level in its group.
        val targetNode = if (!target.isTopLevel) {
            val groupIndex = nodes.indexOfFirst { group ->
                group.contains(target)
            }
            val group = nodes.getOrNull(groupIndex)
            group?.takeWhile { it != target }?.findLast { it.level == target.level }
        } else {
            val floatingTopics = flattenNodes.filter { it.isTopLevel }
            val isSecondFloatingTopic =
                if (flattenNodes.indexOf(target) == 1) {
                    true
                } else false
            when {
                // A top-level node other than the first indents under the preceding top-level
                // node.
                floatingTopics.firstOrNull() != target -> {
                    floatingTopics.takeWhile {
                        it != target
                    }.lastOrNull()
                }
                isSecondFloatingTopic -> {
                    null
                }
                else -> {
                    // For the first top-level node, the target is the last level-1 node in the
                    // first group, unless the node sits at flattened index 1.
                    nodes.firstOrNull()?.findLast { it.level == 1 }
                }
            }
        }
        return targetNode?.id
    }

    fun getOutdentDest(): OutdentDest? {
        // Returns null when the selection has no parent among the current nodes.
        val parent = flattenNodes.find { it.id == selectedNode?.parentId } ?: return null
        val children = getOutdentChildren()
        return OutdentDest(parent, children)
    }

    fun getRootLevel() = roots.lastOrNull()?.level ?: 0

    fun isEnabled(action: Action): Boolean {
        return enabledActions.contains(action)
    }

    /**
     * True for a collapsed node with more content at the deepest shown level.
     */
    fun isNextEllipsisRoot(node: OutlineNode): Boolean {
        return node.hasMore && !node.isExpanded && node.level == getRootLevel() - 1 + levelCount
    }

    fun isSelected(node: OutlineNode?) = node != null && node == selectedNode

    fun resetStyle(style: Style?) {
        currentStyle = style
    }

    fun select(id: String) {
        visibleNodes.find { it.id == id }?.let {
            select(it)
        }
    }

    fun showDownLevel(node: OutlineNode) {
        roots = roots + node
        updateVisibleNodes()
    }

    fun showRoot() {
        roots = listOf()
        updateVisibleNodes()
    }

    fun showUpLevel() {
        roots = roots.dropLast(1)
        updateVisibleNodes()
    }

    fun startEditing() {
        isEditing = true
    }

    fun stopEditing() {
        isEditing = false
        editingId = ""
        select(null)
    }

    /**
     * An empty sheet id is ignored, leaving all state unchanged.
     */
    fun update(sheetId: String, nodes: List<List<OutlineNode>>, selected: String, taskRecords: List<Int>) {
        if (sheetId.isEmpty()) return
        updateState(sheetId)
        this.nodes = nodes
        flattenNodes = nodes.flatten()
        selectedId = selected
        hasTaskNodeLevel = taskRecords.toSet()

        var newRoots = roots
        run {
            // Walks roots from deepest to shallowest and keeps the path up to the first one still
            // present at the same level, collapsed and with more content. For example, roots
            // [A,B,C] where only B qualifies becomes [A,B]; if none qualify, the roots are
            // cleared.
            roots.asReversed().forEachIndexed { index, rootNode ->
                flattenNodes.find { it.id == rootNode.id }.let {
                    if (it != null && it.level == rootNode.level && it.hasMore && it.isExpanded.not()) {
                        newRoots = roots.dropLast(index)
                        return@run
                    }
                }
            }
            newRoots = listOf()
        }
        roots = newRoots
        updateVisibleNodes()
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

    fun select(node: OutlineNode?) {
        selectedNode = node
        selectedId = node?.id ?: ""
        node?.let {
            // Outdent is allowed below level 1, or when the parent is top-level.
            if (it.level > 1) {
                enable(OutlineAction.OutlineOutdent)
            } else {
                disable(OutlineAction.OutlineOutdent)
            }

            val parent = flattenNodes.find { flattenNode ->
                flattenNode.id == node.parentId
            }

            if (parent?.isTopLevel == true) {
                enable(OutlineAction.OutlineOutdent)
            }

            val prev = flattenNodes.getOrNull(flattenNodes.indexOf(node) - 1)
            if (prev != null) {
                val prevLevel = prev.level
                if (!node.isTopLevel) {
                    // A non-top-level node can indent only when the node before it is at the same
                    // level or deeper.
                    if (it.level > 0 && prevLevel >= it.level) {
                        enable(OutlineAction.OutlineIndent)
                    } else {
                        disable(OutlineAction.OutlineIndent)
                    }
                } else {
                    val firstFloatingIndex = flattenNodes.indexOfFirst { id ->
                        id.isTopLevel
                    }
                    // A top-level node can indent when an earlier top-level node exists or the
                    // previous node is nested.
                    if (firstFloatingIndex < flattenNodes.indexOf(node) || prevLevel > 0) {
                        enable(OutlineAction.OutlineIndent)
                    } else {
                        disable(OutlineAction.OutlineIndent)
                    }
                }
            } else {
                disable(OutlineAction.OutlineIndent)
            }
        } ?: run {
            ActionSets.selectionActions.forEach(::disable)
        }
    }

}
