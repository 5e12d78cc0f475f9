package app.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.base.RecreateFlags
import app.common.getViewSizeScaled
import app.common.observe
import app.common.exts.setGridSpacing
import app.common.exts.dpToPxInt
import app.editor.vm.markerVm
import app.editor.vm.resourceVm
import app.ui.binding3.ListTextBinding
import net.fenbevo.donut.common.Orientation
import net.fenbevo.donut.editor.model.MarkerGroup
import app.editor.vm.editorVm

/**
 * Shows a titled grid of markers for one group and keeps its highlight in step with the editor.
 * Observers start in init, but updates are ignored until bind supplies a group and adapter. A
 * marker id change maps the selected ids to an index in this group and pushes it to MarkerAdapter.
 * An orientation change rebuilds the grid layout so spacing fits the new width.
 */
class MarkerGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding: ListTextBinding = run {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        ListTextBinding.inflate(inflater, this, true)
    }
    private var group: MarkerGroup? = null

    init {
        observeState()
    }

    private fun setupGrid() {
        binding.list.apply {
            // Spacing fills the width left over by seven 36dp cells; e.g. a 360px grid at density
            // 1 leaves 360 - 252 = 108, then 108 / 7 = 15 and 15 / 2 = 7 in integer division.
            val spanCount = 7
            layoutManager = GridLayoutManager(context, spanCount)
            // 32dp is taken off the scaled view size before spacing is worked out.
            val gridWidth = getViewSizeScaled() - dpToPxInt(32)
            val actionWidth = 36
            val spacing = (gridWidth - dpToPxInt(actionWidth) * spanCount) / spanCount / 2
            setGridSpacing(spacing)
        }
    }

    private fun observeState() {
        observe(editorVm.orientationLive) { updateBy(it) }
        observe(markerVm.markerIds) { updateBy(it) }
    }

    private fun updateBy(selections: ArrayList<String>) {
        group?.let {
            val ids = it.items.map { item -> item.id }
            // intersect keeps the group's order, so if several selected ids belong to this group
            // the one listed first in the group wins.
            val id = ids.intersect(selections).firstOrNull()
            // The index is written to the group as well as the adapter, so both hold the same
            // selection.
            it.selected = if (id == null) -1 else ids.indexOf(id)
            (binding.list.adapter as MarkerAdapter?)?.setSelectedIndex(it.selected)
        }
    }

    private fun updateBy(orientation: Orientation) {
        // The grid is rebuilt unless recreation is pending, so the width is recomputed for the new
        // orientation.
        if (RecreateFlags.restartPending) {
            return
        }
        setupGrid()
    }

    fun bind(group: MarkerGroup) {
        binding.title.text = group.name
        binding.list.apply {
            isNestedScrollingEnabled = false
            adapter = MarkerAdapter(group)
        }
        setupGrid()
        // Set last, so observer updates use this group only once its adapter exists.
        this.group = group
    }
}
