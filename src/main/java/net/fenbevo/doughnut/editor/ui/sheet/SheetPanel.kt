/*
 * A sheet list panel built on BasePanel. It inflates its layout, adds an always-shown app bar
 * action that asks the action view model to show sheets, and gives the list a vertical
 * LinearLayoutManager. Observers feed the list from sheetsViewModel: a new Sheets value installs
 * or refreshes the adapter, and a set of changed indexes refreshes only those rows.
 * sheetPanelViewModel.isShowing controls visibility, and each time the panel opens the list is
 * reset and given the current sheet index.
 */
package net.fenbevo.doughnut.editor.ui.sheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.SheetsAdapter
import commands.ShowSheetsEvent
import databinding.SheetPanelBinding
import kotlin.jvm.JvmOverloads
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.model.Sheets
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.resetState
import net.fenbevo.doughnut.util.setupPanel
import panel.BasePanel
import viewmodels.actionViewModel
import viewmodels.sheetPanelViewModel
import viewmodels.sheetsViewModel

class SheetPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : BasePanel(context, attrs, defStyle) {

    /**
     * Assigned only in initView, so any use of binding before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: SheetPanelBinding

    override fun initView() {
        binding = SheetPanelBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this,
            true,
        )
        setupPanel()
        binding.appBar.menu.add(R.string.editor_show_sheet).apply {
            setIcon(R.drawable.editor_sheet_add)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener(::onShowSheetClick)
        }
        binding.wrap.layoutManager = LinearLayoutManager(context)
    }

    private fun onShowSheetClick(@Suppress("UNUSED_PARAMETER") item: MenuItem): Boolean {
        actionViewModel.execute(ShowSheetsEvent())
        // Returning true tells the menu that the click was handled.
        return true
    }

    override fun initObservers() {
        super.initObservers()
        observe(sheetsViewModel.sheets, ::updateBy)
        observe(sheetsViewModel.changedIndexes, ::updateBy)
        observe(sheetPanelViewModel.isShowing, ::toggle)
    }

    private fun toggle(gotVisible: Boolean) {
        if (gotVisible) {
            // The list is reset and passed currentIndex before show(), so it is prepared before
            // the panel becomes visible.
            binding.wrap.resetState()
            binding.wrap.j1(sheetsViewModel.currentIndex)
            show()
        } else {
            hide()
        }
    }

    private fun updateBy(positions: HashSet<Int>) {
        // If no adapter exists yet, the ?. call skips every index, and an empty set changes
        // nothing; for example, the set {2, 5} redraws only rows 2 and 5.
        positions.forEach { binding.wrap.adapter?.notifyItemChanged(it) }
    }

    private fun updateBy(sheets: Sheets) {
        // The first Sheets value creates the adapter; later values keep that adapter and redraw
        // every row.
        if (binding.wrap.adapter == null) {
            binding.wrap.adapter = SheetsAdapter(sheets)
        } else {
            binding.wrap.adapter?.notifyDataSetChanged()
        }
    }
}
