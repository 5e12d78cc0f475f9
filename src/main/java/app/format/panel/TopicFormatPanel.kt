/*
 * Builds the topic formatting panel as one scrollable section with structure shape, topic fill,
 * topic shape, border color and border width, without the nested root-dependent border section
 * used in StructureFormatPanel.
 */
package app.format.panel

import android.content.Context
import android.util.AttributeSet
import app.editor.contract.TitleRes
import editor.actions.ChangeBorderWidthAction
import net.fenbevo.donut.editor.model.enums.ColorType
import net.fenbevo.donut.editor.model.enums.ShapeType

class TopicFormatPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseFormatPanel(context, attrs, defStyleAttr) {

    override val titleId: Int = TitleRes.TOPIC

    init {
        addScrollableSection {
            addShapeCell(ShapeType.STRUCTURE)
            addColorCell(ColorType.TOPIC_FILL)
            addShapeCell(ShapeType.TOPIC)
            addColorCell(ColorType.TOPIC_BORDER)
            addOptionCell(ChangeBorderWidthAction())
        }
    }
}
