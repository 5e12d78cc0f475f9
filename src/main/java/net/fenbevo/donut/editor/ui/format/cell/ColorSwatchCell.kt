/*
 * Shows a row of color blocks, one for each color in the view model's swatchValue string, followed
 * by an arrow, and dispatches ShowMultiColorsAction when the row is tapped. Both observers are
 * bound in init, so the two updateBy overloads receive values from construction on. The block row
 * only exists after onContentReady, and color updates before then draw nothing. Visibility follows
 * branchSelected once isReady is true, and color redraws are skipped while branchSelected is
 * false.
 */
package net.fenbevo.donut.editor.ui.format.cell

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import editor.actions.ShowMultiColorsAction
import app.common.observe
import res.DrawableRes
import app.editor.contract.LabelRes
import app.common.exts.dpToPxInt
import app.common.exts.isFalse
import app.common.exts.parseColorOr
import app.editor.vm.dispatcher
import app.editor.vm.formatViewModel as editorViewModel
import app.editor.vm.formatViewModel
import java.util.Locale
import app.editor.vm.isReady
import app.editor.vm.swatchValue
import app.editor.vm.branchSelected

class ColorSwatchCell @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseCell(context, attrs, defStyleAttr) {

    /**
     * Container that updateBy refills; null until onContentReady.
     */
    private var swatchRow: ViewGroup? = null

    init {
        initLayout()
        bindStreams()
    }

    private fun initLayout() {
        setOnClickListener(::onRowClicked)
    }

    private fun bindStreams() {
        observe(formatViewModel.swatchValue, ::updateBy)
        observe(formatViewModel.branchSelected, ::updateBy)
    }

    override fun onContentReady() {
        labelResource = LabelRes.swatches
        rightSlot.apply {
            setPadding(0, dpToPxInt(12), dpToPxInt(16), dpToPxInt(12))
            val row = LinearLayout(context).apply {
                layoutParams = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPxInt(24))
            }
            swatchRow = row
            addView(row)
            val arrow = View(context).apply {
                val size = dpToPxInt(24)
                layoutParams = CoordinatorLayout.LayoutParams(size, size).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                setBackgroundResource(DrawableRes.arrow)
            }
            addView(arrow)
        }
    }

    // Space-separated list of colors, one swatch per color
    private fun updateBy(serializedColors: String) {
        if (formatViewModel.branchSelected.isFalse) return
        // Splits on single spaces, so an empty string yields one empty entry and a double space
        // yields an empty entry, and each entry still gets a block. Lowercasing uses a fixed
        // English locale, so the result does not depend on the device locale.
        val colors = serializedColors.split(" ").map { it.lowercase(Locale.ENGLISH) }.toTypedArray()
        swatchRow?.also { row ->
            row.layoutParams = LinearLayout.LayoutParams(row.dpToPxInt(24) * colors.size, row.dpToPxInt(24))
            // Old blocks are cleared first so the block count always matches the latest list.
            row.removeAllViews()
            colors.forEach {
                val swatch = View(row.context).apply {
                    setBackgroundColor(it.parseColorOr())
                    layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                }
                row.addView(swatch)
            }
        }
    }

    /**
     * Ignored before isReady is true, so the cell keeps its current visibility until then.
     */
    private fun updateBy(selected: Boolean) {
        if (editorViewModel.isReady.isFalse) return
        isVisible = selected
    }

    private fun onRowClicked(view: View) {
        dispatcher.dispatch(ShowMultiColorsAction())
    }
}
