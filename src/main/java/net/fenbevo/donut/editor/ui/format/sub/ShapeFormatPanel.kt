/*
 * Shows a grid of shapes for the selected node in the editor's format panel and keeps the
 * highlighted shape in step with the view model. Construction wires four observers. When the panel
 * opens, the open-state observer re-emits the shape type and the selected node, because both of
 * their handlers do nothing while the panel is closed. Orientation and shape-type changes rebuild
 * the grid, while node changes only store the current shape and redraw it.
 */
package net.fenbevo.donut.editor.ui.format.sub

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import app.common.observe
import app.common.viewSizeScaled
import app.common.exts.dpToPxInt
import app.common.exts.isFalse
import app.common.exts.refresh
import net.fenbevo.donut.common.Orientation
import net.fenbevo.donut.editor.model.enums.ShapeType
import net.fenbevo.donut.editor.model.format.Node
import net.fenbevo.donut.editor.model.format.StructureInfo
import app.editor.vm.editorVm
import app.editor.vm.formatVm
import viewmodel.vm
import app.editor.vm.selectedNode
import app.editor.vm.isOpened

class ShapeFormatPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SubPanel(context, attrs, defStyleAttr) {
    init {
        bindViewModel()
    }

    override fun initViews() {
        super.initViews()
        setupGrid()
    }

    private fun setupGrid() {
        // Columns are the scaled width divided by 90dp in pixels, rounded down: 1080 px at a
        // density of 3 gives 1080 / 270 = 4. A width under 90dp gives 0, which falls back to 4
        // columns.
        val columns = viewSizeScaled / dpToPxInt(90)
        binding.wrap.layoutManager = GridLayoutManager(context, if (columns == 0) 4 else columns).apply {
            isItemPrefetchEnabled = false
        }
        // A new adapter is made on every call, so each orientation or shape-type change rebuilds
        // the list from availableShapes.
        binding.wrap.adapter = ShapeAdapter(vm.availableShapes)
    }

    private fun refreshData() {
        // Both values are re-emitted because their handlers skipped any value that arrived while
        // the panel was closed.
        vm.shapeType.refresh()
        formatVm.selectedNode.refresh()
    }

    private fun bindViewModel() {
        openableVm = vm
        observe(vm.shapeType, ::updateBy)
        observe(formatVm.selectedNode, ::updateBy)
        observe(editorVm.orientation, ::updateBy)
        observe(vm.isOpened, ::toggle)
    }

    private fun toggle(opened: Boolean) {
        if (opened) {
            refreshData()
        }
    }

    private fun updateBy(orientation: Orientation) {
        setupGrid()
    }

    private fun updateBy(type: ShapeType) {
        if (vm.isOpened.isFalse) return
        binding.label.labelResTag = type.resTag
        setupGrid()
    }

    private fun updateBy(selectedNodes: Node) {
        if (vm.isOpened.isFalse) return
        val shapeType = vm.shapeType.value ?: return
        val structure: StructureInfo? = selectedNodes.topic?.structure
        // The structures list is replaced only when the topic reports available structures, so a
        // node without them keeps the previous list.
        structure?.available?.let { vm.structures = it }
        // The shape is read from the part of the node that matches the current type, and
        // LINE_PATTERN always clears it.
        vm.selectedShape = when (shapeType) {
            ShapeType.TOPIC -> selectedNodes.topic?.shape
            ShapeType.BRANCH -> selectedNodes.branch?.shape
            ShapeType.BOUNDARY -> selectedNodes.boundary?.shape
            ShapeType.RELATIONSHIP -> selectedNodes.relationship?.shape
            ShapeType.SUMMARY -> selectedNodes.summary?.shape
            ShapeType.BEGIN -> selectedNodes.relationship?.arrowBegin
            ShapeType.END -> selectedNodes.relationship?.arrowEnd
            ShapeType.STRUCTURE -> structure?.current
            ShapeType.BOUNDARY_LINE -> selectedNodes.boundary?.lineShape
            ShapeType.RELATIONSHIP_LINE -> selectedNodes.relationship?.lineShape
            ShapeType.CALLOUT -> selectedNodes.callout?.shape
            ShapeType.LINE_PATTERN -> null
        }
        binding.wrap.adapter?.notifyDataSetChanged()
    }

    companion object
}
