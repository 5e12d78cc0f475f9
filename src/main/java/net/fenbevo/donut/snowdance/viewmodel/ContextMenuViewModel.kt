/*
 * Holds the state of a popup context menu as observable Compose state. Each show variant filters
 * an action group against the disabled names, may set the anchor, then opens the popup. dismiss
 * and hide both close it but record different isDismissed values. The disabled names start from
 * the registry defaults and can be replaced through updateDisabledActions.
 */
package net.fenbevo.donut.snowdance.viewmodel

import menu.MenuAction
import menu.PopupViewModel
import androidx.annotation.Keep
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import net.fenbevo.donut.common.ActionEnum
import app.common.Loggable
import net.fenbevo.donut.snowdance.ui.ActionRegistry

class ContextMenuViewModel : PopupViewModel(), Loggable {

    /** Anchor rectangle the menu is shown at */
    @Keep
    data class Rect(val x: Int, val y: Int, val width: Int, val height: Int) {
        companion object {
            val empty = Rect(0, 0, 0, 0)
        }
    }

    var anchorRect by mutableStateOf(Rect.empty)
        private set

    var actions by mutableStateOf(emptyList<MenuAction>())
        private set

    /**
     * True only after dismiss closes a visible menu. hide resets it, and show leaves it as it was.
     */
    var isDismissed = false
        private set

    /**
     * Actions are matched by enum name, so this holds strings, not enum values.
     */
    private var disabledActions by
    mutableStateOf(ActionRegistry.defaultDisabledActions().map { it.name }.toTypedArray())
    fun dismiss() {
        // Dismissing a menu that is not showing does nothing and leaves isDismissed unchanged.
        if (isVisible.not()) {
            return
        }
        isDismissed = true
        close()
    }

    fun hide() {
        isDismissed = false
        close()
    }

    fun show(rect: Rect) {
        show(ActionGroups.contextMenu(), rect)
    }

    fun show(group: ActionGroup, rect: Rect?) {
        // A null rect keeps the previous anchor, so the menu reopens at its last position.
        if (rect != null) {
            anchorRect = rect
        }

        actions = group.items.filter { isEnabled(it) }

        open()
    }

    fun isEnabled(action: ActionEnum): Boolean {
        return action.name !in disabledActions
    }

    fun showBlankAreaMenu(rect: Rect) {
        show(ActionGroups.blankArea(), rect)
    }

    fun showOutlineMenu(rect: Rect, isOutlineOnlyEnabled: (MenuAction) -> Boolean) {
        anchorRect = rect

        actions = ActionGroups.outline().items.filter {
            // Every action must be enabled. An action in the outline-only group also needs the
            // callback to return true.
            isEnabled(it) && !(ActionGroups.outlineOnly().contains(it) && !isOutlineOnlyEnabled(it))
        }

        open()
    }

    fun updateDisabledActions(actions: Array<String>) {
        disabledActions = actions
    }

    var topEdge by mutableIntStateOf(0)
        private set

    fun updateTopEdge(topEdge: Int) {
        this.topEdge = topEdge
    }
}
