/*
 * Builds the text formatting panel as one scrollable section holding a style row and an alignment
 * cell, bold and italic action cells, a text color cell and a font size option.
 */
package app.format.panel

import android.content.Context
import android.util.AttributeSet
import app.editor.contract.TitleRes
import editor.actions.ChangeFontSizeAction
import editor.actions.ToggleBoldAction
import editor.actions.ToggleItalicAction
import net.fenbevo.donut.editor.model.enums.ColorType
import net.fenbevo.donut.editor.ui.format.cell.TextAlignCell
import net.fenbevo.donut.editor.ui.format.cell.TextStyleRow

class TextFormatPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseFormatPanel(context, attrs, defStyleAttr) {

    override val titleId: Int = TitleRes.TEXT

    init {
        addScrollableSection {
            // These two views are built with the panel's context and added directly, not through
            // an action or type helper like the other cells.
            addView(TextStyleRow(context))
            addView(TextAlignCell(context))
            addActionCell(ToggleBoldAction())
            addActionCell(ToggleItalicAction())
            addColorCell(ColorType.TEXT)
            addOptionCell(ChangeFontSizeAction())
        }
    }
}
