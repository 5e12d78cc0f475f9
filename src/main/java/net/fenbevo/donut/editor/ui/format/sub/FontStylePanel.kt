/*
 * Lists the fixed set of default fonts, with selection state kept by the style view model. Changes
 * to the title format hand their font to styleVm.selectFont. Emissions of selectedIndicesLive name
 * the positions to redraw. When loadingLive turns true, both sources are re-run and a posted call
 * scrolls to the selected row. Both updateBy overloads are skipped while loadingLive reads as
 * false.
 */
package net.fenbevo.donut.editor.ui.format.sub

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.exts.isFalse
import app.common.exts.refresh
import app.common.observe
import app.editor.contract.LabelRes
import app.editor.vm.FontListViewModel
import app.editor.vm.formatVm
import app.editor.vm.styleVm
import net.fenbevo.donut.editor.model.format.TopicTitleFormatInfo
import app.editor.vm.defaultFonts
import app.editor.vm.selectedIndex
import app.editor.vm.loadingLive

class FontStylePanel @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SubPanel(context, attrs, defStyleAttr) {

    init {
        bindViewModel()
        // Unlike the font panel, the adapter is created once here and never replaced; only
        // individual items are refreshed.
        binding.list.adapter = FontListAdapter(FontListViewModel.defaultFonts())
    }

    private fun toggle(opening: Boolean) {
        if (opening) {
            refresh()
        }
    }

    private fun scrollToSelected() {
        val position = styleVm.selectedIndex
        // -1 means nothing is selected, so the list starts at position 0.
        binding.list.scrollToPosition(if (position == -1) 0 else position)
    }

    private fun refresh() {
        formatVm.titleFormatLive.refresh()
        styleVm.selectedIndicesLive.refresh()
        post { scrollToSelected() }
    }

    private fun bindViewModel() {
        openableVm = styleVm
        observe(formatVm.titleFormatLive, ::updateBy)
        observe(styleVm.selectedIndicesLive, ::updateBy)
        observe(styleVm.loadingLive, ::toggle)
    }

    /**
     * Each value is an adapter position; only those rows are rebound, and an empty list changes
     * nothing.
     */
    private fun updateBy(applied: ArrayList<Int>) {
        if (styleVm.loadingLive.isFalse) return
        applied.forEach {
            binding.list.adapter?.notifyItemChanged(it)
        }
    }

    private fun updateBy(effect: TopicTitleFormatInfo) {
        if (styleVm.loadingLive.isFalse) return
        styleVm.selectFont(effect.font)
    }

    override fun initViews() {
        super.initViews()
        binding.label.labelResource = LabelRes.STYLE
        // Item prefetch is turned off for this list, as it is in the font panel.
        binding.list.layoutManager = LinearLayoutManager(context).apply {
            this.isItemPrefetchEnabled = false
        }
    }
}
