/*
 * Builds the summary formatting panel as one scrollable section that first offers the summary's
 * own shape, color and width, then the topic fill, shape, border color and border width.
 */
package app.format.panel

import android.content.Context
import android.util.AttributeSet
import app.editor.contract.TitleRes
import editor.actions.ChangeBorderWidthAction
import editor.actions.ChangeSummaryWidthAction
import net.fenbevo.donut.editor.model.enums.ColorType
import net.fenbevo.donut.editor.model.enums.ShapeType

class SummaryFormatPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseFormatPanel(context, attrs, defStyleAttr) {

    override val titleId: Int = TitleRes.SUMMARY

    init {
        addScrollableSection {
            addShapeCell(ShapeType.SUMMARY)
            addColorCell(ColorType.SUMMARY)
            addOptionCell(ChangeSummaryWidthAction())
            // The topic cells follow the summary ones in the same order that TopicFormatPanel adds
            // them after its structure shape.
            addColorCell(ColorType.TOPIC_FILL)
            addShapeCell(ShapeType.TOPIC)
            addColorCell(ColorType.TOPIC_BORDER)
            addOptionCell(ChangeBorderWidthAction())
        }
    }
}
