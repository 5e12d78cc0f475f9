/*
 * Shows the multi-line color groups and marks the one the multi-color view model has selected.
 * refresh, called from init, registers the observers and sets openableVm; it does not reload data.
 * A topic change sets the colors from the current sheet, but only for a root topic on a sheet with
 * multi-line colors enabled. Opening the panel re-runs labelLive, whose observer redraws every
 * row, and then scrolls to the selected group. A false colorsEnabledLive clears the colors while
 * the panel is loading.
 */
package net.fenbevo.donut.editor.ui.format.sub

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.exts.isFalse
import app.common.exts.isTrue
import app.common.exts.refresh
import app.common.observe
import app.editor.vm.multiColorVm as colorVm
import app.editor.vm.formatVm
import editor.actions.ShowMultiColorsAction
import net.fenbevo.donut.editor.model.format.Topic
import app.editor.vm.colorGroups
import app.editor.vm.labelLive
import app.editor.vm.selectedIndex
import app.editor.vm.loadingLive
import app.editor.vm.colorsEnabledLive
import app.editor.vm.setColors
import app.editor.vm.clearColors

class MultiLineColorPanel @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : SubPanel(context, attrs, defStyleAttr) {

    init {
        refresh()
    }

    override fun initViews() {
        super.initViews()
        binding.label.labelResTag = ShowMultiColorsAction().resTag
        binding.list.layoutManager = LinearLayoutManager(context)
        // The adapter receives colorVm.colorGroups once here and keeps that array for its rows.
        binding.list.adapter = ColorGroupAdapter(colorVm.colorGroups)
    }

    private fun toggle(opening: Boolean) {
        if (opening) {
            bindCurrent()
        }
    }

    private fun bindCurrent() {
        colorVm.labelLive.refresh()
        // -1 means no group is selected, so the list scrolls to the top.
        binding.list.scrollToPosition(if (colorVm.selectedIndex == -1) 0 else colorVm.selectedIndex)
    }

    private fun refresh() {
        openableVm = colorVm
        observe(colorVm.labelLive, ::updateBy)
        observe(colorVm.loadingLive, ::toggle)
        observe(colorVm.colorsEnabledLive, ::updateBy)
        observe(formatVm.topicLive, ::updateBy)
    }

    /**
     * The label text is not used; any label emission redraws all rows so the selection marker can
     * move.
     */
    private fun updateBy(label: String) {
        if (colorVm.loadingLive.isFalse) return
        binding.list.adapter?.notifyDataSetChanged()
    }

    private fun updateBy(line: Topic) {
        // Does nothing while sheetLive holds no value (refresh() clears the sheet first).
        val sheet = formatVm.sheetLive.value ?: return
        // A non-root topic passes false even when the sheet has multi-line colors enabled.
        colorVm.setColors(line.isRoot && sheet.isMultiLineColorsEnabled, sheet.multiLineColors)
    }

    private fun updateBy(enabled: Boolean) {
        // Only a disable clears the colors; an enable is left to the topic observer.
        if (colorVm.loadingLive.isTrue && !enabled) colorVm.clearColors()
    }
}
