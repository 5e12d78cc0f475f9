/*
 * Shows one color setting of the format panel as a row with a round swatch and an arrow, and opens
 * a color choice on tap. Nothing happens until setType is called: it sets the label tag, wires the
 * click, and starts observing the sheet for the background type or the selected node for every
 * other type. Each update that arrives while isReady is true goes through updateColorView, which
 * stores the raw string in colorValue and repaints the swatch. A tap sends that stored string with
 * the type through the dispatcher. onContentReady builds the swatch views that updateColorView
 * paints.
 */
package net.fenbevo.donut.editor.ui.format.cell

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import editor.actions.ShowColorAction
import app.common.Loggable
import app.common.observe
import res.DrawableRes
import app.common.exts.dpToPxInt
import app.common.exts.isTrue
import app.common.exts.parseColorOr
import net.fenbevo.donut.editor.model.enums.ColorType
import app.editor.vm.dispatcher
import app.editor.vm.formatViewModel as editorViewModel
import app.editor.vm.formatViewModel
import app.editor.vm.isReady
import app.editor.vm.branchSelected

class ColorPickerCell @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseCell(context, attrs, defStyleAttr), Loggable {

    /**
     * Both swatch fields stay null until onContentReady runs, so updates before then only record
     * colorValue and paint nothing.
     */
    private var swatchView: View? = null
    private var swatchCard: View? = null
    /**
     * Holds the last color string received, or null when the node lacks that part.
     */
    private var colorValue: String? = ""

    /**
     * The click listener and the observers are only set here, so a cell whose type is never set
     * shows no color and ignores taps.
     */
    fun setType(type: ColorType) {
        labelResTag = type.resTag
        setOnClickListener { view -> onSwatchClicked(type, view) }
        observeColor(type)
    }

    private fun observeColor(colorType: ColorType) {
        if (colorType == ColorType.BACKGROUND) {
            observe(editorViewModel.sheetLive) { sheet ->
                if (editorViewModel.isReady.isTrue) updateColorView(sheet.background)
            }
        } else {
            // Picks one nullable field by type, so a node without the matching part gives null,
            // which hides the swatch.
            observe(editorViewModel.nodeLive) { node ->
                if (editorViewModel.isReady.isTrue) updateColorView(
                    when (colorType) {
                        ColorType.BACKGROUND -> null
                        ColorType.TOPIC_FILL -> node.topic?.fillColor
                        ColorType.TOPIC_BORDER -> node.topic?.borderColor
                        ColorType.TEXT -> node.text?.color
                        ColorType.BRANCH -> node.branch?.color
                        ColorType.SUMMARY -> node.summary?.color
                        ColorType.BOUNDARY_FILL -> node.boundary?.fillColor
                        ColorType.BOUNDARY_LINE -> node.boundary?.lineColor
                        ColorType.RELATIONSHIP -> node.relationship?.color
                        ColorType.CALLOUT -> node.callout?.color
                    }
                )
            }
        }
        // Branch rows hide only when isReady is true and a branch is selected; while not ready the
        // row stays shown.
        if (colorType == ColorType.BRANCH) {
            observe(formatViewModel.branchSelected) { branchSelected ->
                isGone = editorViewModel.isReady.isTrue && branchSelected
            }
        }
    }

    /**
     * null or "none" hides the card, and "transparent" uses a drawable instead of a parsed color.
     * Any other string, such as "#3366cc", goes through parseColorOr and is painted as a solid
     * background.
     */
    private fun updateColorView(color: String?) {
        colorValue = color
        swatchCard?.isVisible = when (color) {
            null, "none" -> false
            else -> true
        }
        when (color) {
            "transparent" -> swatchView?.setBackgroundResource(DrawableRes.transparent)
            else -> color?.parseColorOr()?.let { swatchView?.setBackgroundColor(it) }
        }
    }

    /**
     * A 24dp card with a 12dp corner radius gives a round swatch, followed by a 24dp arrow in the
     * right slot.
     */
    override fun onContentReady() {
        rightSlot.apply {
            val card = CardView(context).apply {
                layoutParams = LinearLayout.LayoutParams(dpToPxInt(24), dpToPxInt(24)).apply {
                    gravity = Gravity.CENTER
                }
                radius = dpToPxInt(12).toFloat()
            }.also { swatchCard = it }
            val swatch = View(card.context).apply {
                layoutParams =
                    CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }.also { swatchView = it }
            card.addView(swatch)
            addView(card)
            val arrow = View(context).apply {
                setBackgroundResource(DrawableRes.arrow)
                layoutParams = LinearLayout.LayoutParams(dpToPxInt(24), dpToPxInt(24)).apply {
                    gravity = Gravity.CENTER
                }
            }
            addView(arrow)
        }
    }

    private fun onSwatchClicked(type: ColorType, view: View) {
        // A null colorValue is sent as an empty string.
        dispatcher.dispatch(ShowColorAction(type, colorValue.orEmpty()))
    }
}
