/*
 * Lists the effects of the currently selected font and shows that font's family in the label.
 * Three observers drive it: title-format changes push their font and effect into the font view
 * model, selected-font changes swap in a new FontEffectAdapter, and loadingLive turning true
 * re-runs both sources and then scrolls to the selection. Both updateBy overloads return early
 * while loadingLive reads as false.
 */
package net.fenbevo.donut.editor.ui.format.sub

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.exts.isFalse
import app.common.exts.refresh
import app.common.observe
import app.editor.vm.fontViewModel as fontListVm
import app.editor.vm.formatVm
import net.fenbevo.donut.editor.model.format.Font
import net.fenbevo.donut.editor.model.format.TopicTitleFormatInfo
import app.editor.vm.selectedIndices
import app.editor.vm.selectedFont
import app.editor.vm.loadingLive
import app.editor.vm.selectFont

class FontPanel @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SubPanel(context, attrs, defStyleAttr) {

    init {
        bindViewModel()
    }

    override fun initViews() {
        super.initViews()
        binding.list.layoutManager = LinearLayoutManager(context).apply {
            this.isItemPrefetchEnabled = false
        }
    }

    /**
     * Only the opening case does work; closing leaves the list as it is.
     */
    private fun toggle(opening: Boolean) {
        if (opening) {
            refresh()
        }
    }

    private fun updateSelected() {
        val position = fontListVm.selectedIndices
        // -1 means no selection, so the list falls back to its top.
        binding.list.scrollToPosition(if (position == -1) 0 else position)
    }

    private fun refresh() {
        formatVm.titleFormatLive.refresh()
        fontListVm.selectedFont.refresh()
        // post defers the scroll to a later turn of the message queue instead of scrolling inside
        // this call.
        post { updateSelected() }
    }

    private fun bindViewModel() {
        openableVm = fontListVm
        observe(formatVm.titleFormatLive, ::updateBy)
        observe(fontListVm.selectedFont, ::updateBy)
        observe(fontListVm.loadingLive, ::toggle)
    }

    /**
     * A fresh adapter is built for each font, since the effect list differs per font.
     */
    private fun updateBy(font: Font) {
        if (fontListVm.loadingLive.isFalse) return
        binding.list.adapter = FontEffectAdapter(font.effects)
        binding.label.label = font.family
    }

    private fun updateBy(formatInfo: TopicTitleFormatInfo) {
        if (fontListVm.loadingLive.isFalse) return
        fontListVm.selectFont(formatInfo.font, formatInfo.effect)
        // The adapter is kept, and its rows are redrawn so they reflect the new selection.
        binding.list.adapter?.notifyDataSetChanged()
    }

}
