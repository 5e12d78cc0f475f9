/*
 * Shows the format panel for a selected boundary as one scrollable list. In call order, its rows
 * are fill color, boundary shape, line shape, line color and a BoundaryAction option cell.
 */
package app.format.panel

import android.content.Context
import android.util.AttributeSet
import app.editor.contract.TitleRes
import editor.actions.BoundaryAction
import net.fenbevo.donut.editor.model.enums.ColorType
import net.fenbevo.donut.editor.model.enums.ShapeType

class BoundaryFormatPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseFormatPanel(context, attrs, defStyle) {
    override val titleId = TitleRes.boundary

    init {
        addScrollableSection {
            addColorCell(ColorType.BOUNDARY_FILL)
            addShapeCell(ShapeType.BOUNDARY)
            addShapeCell(ShapeType.BOUNDARY_LINE)
            addColorCell(ColorType.BOUNDARY_LINE)
            addOptionCell(BoundaryAction())
        }
    }
}
