/*
 * Shows two four-column grids of editor actions, each backed by an ActionsAdapter built once from
 * the action lists. When tagChanged emits an action type, every action of that type is rebound so
 * ActionsAdapter re-checks whether it can run.
 */
package app.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.common.observe
import app.editor.vm.actionsVm
import app.editor.vm.editorVm
import app.ui.binding3.DualListBinding
import app.editor.vm.firstActions
import app.editor.vm.secondActions

class ToolbarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val binding = run {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        DualListBinding.inflate(inflater, this, true)
    }

    init {
        setupRecyclers()
        observeState()
    }

    private fun setupRecyclers() {
        binding.secondList.apply {
            adapter = ActionsAdapter(actionsVm.secondActions())
            layoutManager = GridLayoutManager(context, 4)
        }
        binding.firstList.apply {
            adapter = ActionsAdapter(actionsVm.firstActions())
            layoutManager = GridLayoutManager(context, 4)
        }
    }

    private fun observeState() {
        observe(actionsVm.tagChanged) { updateBy(it) }
    }

    /**
     * Positions come from calling the list getters again, so they match the adapters only while
     * those getters return the same order as at setup.
     */
    private fun updateBy(selection: String) {
        actionsVm.secondActions().forEachIndexed { index, action ->
            if (action.actionType == selection) {
                binding.secondList.adapter?.notifyItemChanged(index)
            }
        }
        actionsVm.firstActions().forEachIndexed { index, action ->
            if (action.actionType == selection) {
                binding.firstList.adapter?.notifyItemChanged(index)
            }
        }
    }
}
