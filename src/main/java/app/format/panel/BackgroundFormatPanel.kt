/*
 * Builds a background formatting panel whose content is one scrollable section of cells added in a
 * fixed sequence: two theme buttons, a background color cell and five toggle switches. The two
 * buttons keep their icons in step with the view model by observing an icon data source and
 * re-reading the matching SVG each time it changes.
 */
package app.format.panel

import android.content.Context
import android.util.AttributeSet
import app.common.observe
import app.editor.contract.TitleRes
import app.editor.vm.themeIconsOf as iconViewModelOf
import editor.actions.ShowColorThemeAction
import editor.actions.ShowSkeletonThemeAction
import editor.actions.ToggleAlignmentByLevelModeAction
import editor.actions.ToggleBalanceAction
import editor.actions.ToggleCompactLayoutAction
import editor.actions.ToggleFreePositionAction
import editor.actions.ToggleOverlapAction
import net.fenbevo.donut.editor.model.enums.ColorType
import app.editor.vm.fillIconData
import app.editor.vm.fillIconSvg
import app.editor.vm.borderIconData
import app.editor.vm.borderIconSvg

class BackgroundFormatPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseFormatPanel(context, attrs, defStyleAttr) {

    override val titleId: Int = TitleRes.BACKGROUND

    init {
        addScrollableSection {
            addActionButton(ShowSkeletonThemeAction()).apply {
                // Each emission only triggers a refresh: its value is ignored and the SVG is read
                // again, and a null SVG leaves the current icon in place; the cast assumes the
                // added button is an IconCell.
                observe(iconViewModelOf(this).fillIconData()) {
                    iconViewModelOf(this).fillIconSvg()?.let { (this as IconCell).svgIcon = it }
                }
            }
            // Same refresh pattern as the first button, but driven by the border icon data and the
            // border SVG.
            addActionButton(ShowColorThemeAction()).apply {
                observe(iconViewModelOf(this).borderIconData()) {
                    iconViewModelOf(this).borderIconSvg()?.let { (this as IconCell).svgIcon = it }
                }
            }
            addColorCell(ColorType.BACKGROUND)
            addSwitch(ToggleBalanceAction())
            addSwitch(ToggleCompactLayoutAction())
            addSwitch(ToggleFreePositionAction())
            addSwitch(ToggleOverlapAction())
            addSwitch(ToggleAlignmentByLevelModeAction())
        }
    }
}
