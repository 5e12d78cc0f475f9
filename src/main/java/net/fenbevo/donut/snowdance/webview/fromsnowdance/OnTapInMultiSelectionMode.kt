/*
 * In multi-selection mode a tap only ends a visible Insert panel or label editing by switching to
 * normal; in every other state it does nothing.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import net.fenbevo.donut.snowdance.uistatus.EditingLabel
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import editor.PanelKind
import net.fenbevo.bagel.ui.editor.viewmodel.PanelViewModel

class OnTapInMultiSelectionMode(
    private val editor: EditorViewModel,
    private val panel: PanelViewModel,
) : FromSnowdance {

    override fun invoke() {
        if (panel.isVisible && panel.kind == PanelKind.Insert ||
            editor.uiStatus is EditingLabel
        ) {
            editor.switchToNormal()
        }
    }
}
