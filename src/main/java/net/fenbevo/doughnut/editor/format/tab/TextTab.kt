/*
 * Shows and edits the text formatting of the current node as a full-size tab of cells for
 * decoration, alignment, font, transform, colour and size. Construction builds the cells once, and
 * update copies the node's text settings into them and into the font and transform panels. The
 * font, transform and colour cells open their panel or picker with the current format info. Size
 * changes go out through triggerAction and are also written to the text.
 */
package net.fenbevo.doughnut.editor.format.tab

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.editor.format.cell.SpecialTextCell
import net.fenbevo.doughnut.editor.format.cell.TextAlignmentCell
import net.fenbevo.doughnut.editor.format.cell.TextDecorationCell
import net.fenbevo.doughnut.editor.format.data.FormatInfo
import net.fenbevo.doughnut.editor.format.data.Text
import net.fenbevo.doughnut.editor.format.enums.ColorType
import net.fenbevo.doughnut.editor.format.sub.FontPanel
import net.fenbevo.doughnut.editor.format.sub.TextTransformPanel
import net.fenbevo.doughnut.ui.ColorSelect
import net.fenbevo.doughnut.ui.LabelSelect
import net.fenbevo.doughnut.ui.StepNumber
import net.fenbevo.doughnut.ui.colorSelect
import net.fenbevo.doughnut.ui.labelSelect
import net.fenbevo.doughnut.ui.stepNumber
import net.fenbevo.doughnut.util.getStringId

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.matchParent

class TextTab : FormatAbstractTab {

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    override val titleId = R.string.format_panel_text

    override var triggerAction: (String, String) -> Unit = { _, _ -> }
        set(value) {
            field = value
            // Each new callback is passed on to the decoration and alignment cells, so they report
            // through the same action as the tab.
            specialCells.forEach { it.triggerAction = value }
        }

    private lateinit var colorCell: ColorSelect

    private val decorationCell = TextDecorationCell(context)

    private val alignmentCell = TextAlignmentCell(context)

    private lateinit var fontCell: LabelSelect

    private lateinit var transformCell: LabelSelect

    private lateinit var sizeCell: StepNumber

    /**
     * Property initializers run in declaration order, so this array must stay below the two cells
     * it holds or it would capture nulls.
     */
    private val specialCells: Array<SpecialTextCell> = arrayOf(
            decorationCell, alignmentCell)

    val textTransformPanel = TextTransformPanel(context)

    val fontPanel = FontPanel(context)

    /**
     * The !! throws if the node has no text, so update and size edits need a node that carries
     * text.
     */
    private val text: Text get() = node.text!!

    init {
        // This runs after the initializers above, so the cells and panels already exist when the
        // layout adds them.
        initLayout()
    }

    // Builds the tab's cells inside a full-size wrapper layout
    private fun initLayout() = AnkoContext.createDelegate(this).apply {
        layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)
        isClickable = true
        wrap {
            addView(decorationCell)
            addView(alignmentCell)

            fontCell = labelSelect(R.string.text_font) {
                fontPanel.open(formatInfo)
            }
            transformCell = labelSelect(R.string.text_transform) {
                textTransformPanel.open(formatInfo)
            }
            colorCell = colorSelect(R.string.text_color) {
                // If colorPicker is null, a tap on this cell does nothing.
                colorPicker?.open(ColorType.TEXT, formatInfo, R.string.text_color)
            }
            sizeCell = stepNumber(R.string.text_size) {
                // The step value is a string, so "12" is sent as "12pt" and stored as size 12.
                triggerAction("fontSize", it + "pt")
                text.size = it.toInt()
            }
        }
    }

    override fun update(formatInfo: FormatInfo) {
        super.update(formatInfo)
        sizeCell.value = text.size
        colorCell.color = text.color
        decorationCell.update(text)
        alignmentCell.update(text)
        fontCell.value = text.font
        // The transform's tag is mapped to a string resource id for the label.
        transformCell.valueId = getStringId(text.transform.tag)
        textTransformPanel.currentTransform = text.transform
        fontPanel.currentFont = text.font
    }

}
