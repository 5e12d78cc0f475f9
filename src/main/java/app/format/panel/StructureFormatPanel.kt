/*
 * Builds a topic panel that pairs a structure shape and a fill color with a nested section for
 * border color and width. That nested section's visibility can follow whether the observed topic
 * is the root.
 */
package app.format.panel

import android.content.Context
import android.util.AttributeSet
import app.common.exts.isTrue
import app.common.observe
import app.editor.contract.TitleRes
import app.editor.vm.structureViewModelOf
import editor.actions.ChangeBorderWidthAction
import net.fenbevo.donut.editor.model.enums.ColorType
import net.fenbevo.donut.editor.model.enums.ShapeType
import app.editor.vm.topicData
import app.editor.vm.rootVisibilityEnabled

class StructureFormatPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseFormatPanel(context, attrs, defStyleAttr) {

    override val titleId: Int = TitleRes.TOPIC

    init {
        addScrollableSection {
            addShapeCell(ShapeType.STRUCTURE)
            addColorCell(ColorType.TOPIC_FILL)
            addScrollableSection {
                addColorCell(ColorType.TOPIC_BORDER)
                addOptionCell(ChangeBorderWidthAction())
                // When enabled, the border section is shown only for the root topic
                observe(structureViewModelOf(this).topicData()) {
                    // Visibility is written only while the flag is true. When it is false, the
                    // last value is kept, so a section hidden for a non-root topic stays GONE
                    // until an emission arrives with the flag on and a root topic.
                    if (structureViewModelOf(this).rootVisibilityEnabled().isTrue) {
                        this.visibility = if (it.isRoot) VISIBLE else GONE
                    }
                }
            }
        }
    }
}
