/*
 * Shows the format panel for a selected branch. It holds a nested scrollable group of style
 * switches and a color swatch, visible only for the root topic, followed by branch color, branch
 * shape and a width option cell.
 */
package app.format.panel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import app.common.exts.isTrue
import app.common.observe
import app.editor.contract.TitleRes
import app.editor.vm.getNodeVm
import editor.actions.ChangeBranchWidthAction
import editor.actions.ToggleMultiColorsAction
import editor.actions.ToggleTaperedAction
import net.fenbevo.donut.editor.model.enums.ColorType
import net.fenbevo.donut.editor.model.enums.ShapeType
import net.fenbevo.donut.editor.ui.format.cell.ColorSwatchCell
import app.editor.vm.selectedTopic
import app.editor.vm.isActive

class BranchFormatPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseFormatPanel(context, attrs, defStyle) {
    override val titleId = TitleRes.branch

    init {
        addScrollableSection {
            // This inner section is itself added as a row of the outer list. Its observer below
            // sets the inner list's visibility, so the tapered and multi-color switches and the
            // swatch appear only when the selected topic is the root.
            addScrollableSection {
                addSwitch(ToggleTaperedAction())
                addSwitch(ToggleMultiColorsAction())
                addView(ColorSwatchCell(context))
                observe(getNodeVm().selectedTopic()) {
                    if (getNodeVm().isActive.isTrue) {
                        visibility = if (it.isRoot) View.VISIBLE else View.GONE
                    }
                }
            }
            addColorCell(ColorType.BRANCH)
            // This second observer on the shape cell runs alongside the icon observer set up in
            // addShapeCell and changes only the cell's visibility.
            addShapeCell(ShapeType.BRANCH).also { shapeCell ->
                // Hidden for fishbone main and head topics
                shapeCell.observe(shapeCell.getNodeVm().selectedTopic()) {
                    if (shapeCell.getNodeVm().isActive.isTrue) {
                        shapeCell.visibility = if (it.isFishboneMain || it.isFishboneHead) View.GONE else View.VISIBLE
                    }
                }
            }
            addOptionCell(ChangeBranchWidthAction())
        }
    }
}
