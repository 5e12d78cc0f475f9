/*
 * Decides what a tap on a blank area does. It ignores the tap while a relationship is being
 * created. It ends a visible Insert panel or title or label editing by switching to normal.
 * Otherwise it toggles the blank-area context menu at the tapped point.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import net.fenbevo.donut.snowdance.uistatus.CreatingRelationship
import net.fenbevo.donut.snowdance.uistatus.EditingLabel
import net.fenbevo.donut.snowdance.uistatus.EditingTitle
import net.fenbevo.donut.snowdance.viewmodel.ContextMenuViewModel
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import editor.PanelKind
import net.fenbevo.bagel.ui.editor.viewmodel.PanelViewModel
import util.GsonHolder

class OnTapBlankArea(
    private val contextMenu: ContextMenuViewModel,
    private val editor: EditorViewModel,
    private val panel: PanelViewModel,
    private val param: String,
) : FromSnowdance {
    @Keep
    data class Point(val x: Int, val y: Int)

    /**
     * The menu is anchored to an empty rect at the tap, so a point (x, y) becomes Rect(x, y, 0,
     * 0).
     */
    private fun Point.asZeroSizeRect(): ContextMenuViewModel.Rect {
        return ContextMenuViewModel.Rect(x, y, 0, 0)
    }

    private fun toggleContextMenu() {
        // A visible or dismissed menu is hidden rather than reopened, so a second tap closes it;
        // the JSON point is parsed only when the menu will be shown.
        if (contextMenu.isVisible || contextMenu.isDismissed) {
            contextMenu.hide()
        } else {
            val rect = GsonHolder.gson.fromJson(param, Point::class.java).asZeroSizeRect()
            contextMenu.showBlankAreaMenu(rect)
        }
    }

    override fun invoke() {
        if (editor.uiStatus is CreatingRelationship) return
        // && binds tighter than ||, so the Insert case needs both a visible panel and Insert kind,
        // while either editing status alone is enough.
        if (panel.isVisible && panel.kind == PanelKind.Insert ||
            editor.uiStatus is EditingTitle ||
            editor.uiStatus is EditingLabel
        ) {
            editor.switchToNormal()
        } else {
            toggleContextMenu()
        }
    }
}
