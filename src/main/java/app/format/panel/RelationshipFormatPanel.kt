/*
 * Builds the relationship formatting panel as one scrollable section: four shape cells for the
 * relationship, its begin and end points and its line, then a relationship color cell and a width
 * option.
 */
package app.format.panel

import android.content.Context
import android.util.AttributeSet
import app.editor.contract.TitleRes
import editor.actions.ChangeRelationshipWidthAction
import net.fenbevo.donut.editor.model.enums.ColorType
import net.fenbevo.donut.editor.model.enums.ShapeType

class RelationshipFormatPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseFormatPanel(context, attrs, defStyleAttr) {

    override val titleId: Int = TitleRes.RELATIONSHIP

    init {
        addScrollableSection {
            addShapeCell(ShapeType.RELATIONSHIP)
            addShapeCell(ShapeType.BEGIN)
            addShapeCell(ShapeType.END)
            addShapeCell(ShapeType.RELATIONSHIP_LINE)
            addColorCell(ColorType.RELATIONSHIP)
            // Width is set through an action-backed option cell rather than through a shape or
            // color type.
            addOptionCell(ChangeRelationshipWidthAction())
        }
    }
}
