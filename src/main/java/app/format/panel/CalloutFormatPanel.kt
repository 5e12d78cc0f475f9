/*
 * Shows the format panel for a selected callout, with a callout color cell above a callout shape
 * cell in one scrollable section.
 */
package app.format.panel

import android.content.Context
import android.util.AttributeSet
import app.editor.contract.TitleRes
import net.fenbevo.donut.editor.model.enums.ColorType
import net.fenbevo.donut.editor.model.enums.ShapeType

class CalloutFormatPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseFormatPanel(context, attrs, defStyle) {
    override val titleId = TitleRes.callout

    init {
        addScrollableSection {
            addColorCell(ColorType.CALLOUT)
            addShapeCell(ShapeType.CALLOUT)
        }
    }
}
