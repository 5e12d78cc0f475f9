/*
 * Shows the list of sheets in a panel whose content is built on first show: onShown inflates the
 * layout, wires the toolbar's close and add-sheet actions and sets a vertical list layout, and
 * observeVisibility subscribes to the sheet list, the changed indexes and the open state. A full
 * sheet list creates the adapter the first time and refreshes every row later, while a set of
 * indexes refreshes single rows, and the open state shows or hides the panel. Because binding is
 * lateinit, these observers must not fire before onShown has inflated it.
 */
package net.fenbevo.donut.editor.ui.sheet

import editor.actions.ShowSheetAddDialogAction
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.observe
import databinding.SheetPanelBinding
import app.common.exts.hideKeyboard
import app.common.exts.installMouseFilter
import net.fenbevo.donut.editor.model.Sheets
import net.fenbevo.donut.R
import app.sheets.SheetListAdapter
import app.ui2.DeferredFrameLayout
import viewmodel.actionVm
import app.editor.vm.getNavigator as panelVm
import viewmodel.sheetPanelVm
import viewmodel.sheetVm
import app.editor.vm.sheetsData
import app.editor.vm.changedIndexes
import app.editor.vm.openState
import app.editor.vm.closePanel

class SheetPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : DeferredFrameLayout(context, attrs, defStyle) {

    private lateinit var binding: SheetPanelBinding

    override fun onShown() {
        // Inflating with attachToRoot true makes this panel the direct parent of the inflated
        // layout.
        binding = SheetPanelBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this,
            true
        )
        installMouseFilter()
        binding.toolbar.setNavigationOnClickListener {
            panelVm().closePanel()
        }
        // SHOW_AS_ACTION_ALWAYS keeps the add icon in the toolbar, and returning true marks the
        // click as handled.
        binding.toolbar.menu.add(R.string.add_sheet).apply {
            setIcon(R.drawable.ic_add)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener {
                actionVm().dispatch(ShowSheetAddDialogAction())
                true
            }
        }
        binding.wrap.layoutManager = LinearLayoutManager(context)
    }

    override fun observeVisibility() {
        super.observeVisibility()
        observe(sheetVm().sheetsData()) {
            updateBy(it)
        }
        observe(sheetVm().changedIndexes()) {
            updateBy(it)
        }
        observe(sheetPanelVm().openState()) {
            toggle(it)
        }
    }

    private fun toggle(visible: Boolean) {
        if (visible) {
            binding.wrap.hideKeyboard()
            // The list scrolls to the current sheet before the panel is shown, so that sheet is in
            // view when it appears.
            binding.wrap.scrollToPosition(sheetVm().currentIndex)
            show()
        } else {
            hide()
        }
    }

    private fun updateBy(sheets: Sheets) {
        // The adapter is built from the first Sheets value only; later values just call
        // notifyDataSetChanged, so the adapter keeps reading the object it was first given.
        if (binding.wrap.adapter == null) {
            binding.wrap.adapter = SheetListAdapter(sheets)
        } else {
            binding.wrap.adapter?.notifyDataSetChanged()
        }
    }

    private fun updateBy(indexes: HashSet<Int>) {
        indexes.forEach {
            // With no adapter yet, return leaves the whole method, so the set is dropped: {1, 3}
            // arriving before any sheet data refreshes nothing.
            binding.wrap.adapter?.notifyItemChanged(it) ?: return
        }
    }
}
