/*
 * Shows one resource group as a title above a four-column grid of its resources. Grid spacing is
 * recomputed whenever bindGroup sets a new adapter. It is also recomputed each time the observed
 * orientation value changes, unless RecreateFlags.restartPending is set.
 */
package app.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.base.RecreateFlags
import app.common.exts.setGridSpacing
import app.common.exts.dpToPxInt
import app.common.getViewSizeScaled
import app.common.observe
import app.editor.vm.viewModelOf
import app.ui.binding3.ResourceGroupBinding
import net.fenbevo.donut.common.Orientation
import net.fenbevo.donut.editor.model.ResourceGroup

class ResourceGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Passing true attaches the inflated layout to this LinearLayout.
     */
    private val binding = ResourceGroupBinding.inflate(
        this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
        this,
        true
    )

    init {
        observeOrientation()
    }

    private fun setupRecyclerView() {
        binding.recyclerView.run {
            layoutManager = GridLayoutManager(context, 4)
            // Free width left over by four 64dp cells, split into a gap on each side of every cell
            val spacing = (getViewSizeScaled() - dpToPxInt(32) - dpToPxInt(64) * 4) / 4 / 2
            // Integer division is used throughout. For example, if getViewSizeScaled() gives 1080
            // and 1dp is 3px, the spacing is (1080 − 96 − 768) / 4 / 2 = 27px on each side.
            setGridSpacing(spacing) { outRect ->
                outRect.top = dpToPxInt(2)
                outRect.bottom = dpToPxInt(2)
            }
        }
    }

    private fun observeOrientation() {
        observe(viewModelOf().orientation, ::updateBy)
    }

    private fun updateBy(orientation: Orientation) {
        // While a restart is pending, orientation changes leave the current grid unchanged.
        if (RecreateFlags.restartPending) {
            return
        }
        setupRecyclerView()
    }

    fun bindGroup(group: ResourceGroup) {
        binding.title.text = group.name

        binding.recyclerView.run {
            isNestedScrollingEnabled = false
            // Each bind replaces the adapter and then recomputes the spacing.
            adapter = ResourcesAdapter(group)
            setupRecyclerView()
        }
    }

    companion object
}
