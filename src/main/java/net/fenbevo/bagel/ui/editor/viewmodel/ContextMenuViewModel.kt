/*
 * Keeps the editor context menu's state: the filtered menu items, the anchor rectangle and the
 * disabled action names. Each show path filters an action group through isEnabled, stores the
 * anchor and calls open(). The delayed variants share showJob, so a newer request cancels one
 * still waiting. dismiss and hide both cancel a pending show and close the menu.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import hp.ActionGroup
import hp.MenuGroups
import hp.Rect
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import na.CoroutineScopes
import net.fenbevo.bagel.common.OpenableVm
import net.fenbevo.bagel.ui.editor.EditorActions
import yl.MenuAction
import yl.MenuItem

class ContextMenuViewModel : OpenableVm() {
  var isDismissed = false

  // Store the last anchor provided in px and dp
  var anchorRectPx by mutableStateOf(Rect.Zero)
    private set
  var anchorRectDp by mutableStateOf(Rect.Zero)
    private set

  private var showJob: Job? = null
  private var dismissResetJob: Job? = null

  var actions by mutableStateOf<List<MenuItem>>(emptyList())
    private set

  /**
   * Starts as every EditorActions item name, so those actions count as disabled until
   * updateDisabledActions runs.
   */
  private var disabledActions: Array<String> by mutableStateOf(EditorActions.items.map {it.name}.toTypedArray())

  fun updateDisabledActions(actions: Array<String>) {
    disabledActions = actions
  }

  fun isEnabled(action: MenuAction) = action.name !in disabledActions

  fun show(rect: Rect) {
    show(MenuGroups.topic, rect)
  }

  fun showDelayed(rect: Rect, delayMs: Long = 200L) {
    showJob?.cancel()
    showJob = CoroutineScopes.scopeOf(this).launch {
      delay(delayMs)
      show(MenuGroups.topic, rect)
    }
  }

  fun showBlankAreaMenu(rect: Rect) {
    show(MenuGroups.blankArea, rect)
  }

  fun showBlankAreaMenuDelayed(rect: Rect, delayMs: Long = 200L) {
    showJob?.cancel()
    showJob = CoroutineScopes.scopeOf(this).launch {
      delay(delayMs)
      show(MenuGroups.blankArea, rect)
    }
  }

  // Show outline menu using anchor rectangle in pixels
  fun showOutlineMenu(rect: Rect, isOutlineOnlyEnabled: (MenuItem) -> Boolean) {
    // Outline menus anchor by pixels and zero the dp rect; show(group, rect) does the reverse.
    anchorRectDp = Rect.Zero
    anchorRectPx = rect
    actions = MenuGroups.outline.actions.filter {
      // An action in outlineOnly also needs isOutlineOnlyEnabled to return true.
      isEnabled(it) && (it !in MenuGroups.outlineOnly || isOutlineOnlyEnabled(it))
    }
    open()
  }

  fun show(group: ActionGroup, rect: Rect?) {
    // A null rect keeps the previous anchor.
    if (rect != null) {
      anchorRectPx = Rect.Zero
      anchorRectDp = rect
    }
    actions = group.actions().filter { isEnabled(it) }

    open()
  }

  fun dismiss() {
    if (!isVisible()) return
    isDismissed = true
    showJob?.cancel()
    close()
    dismissResetJob?.cancel()
    // isDismissed is cleared in a coroutine, not inline, so it can stay true briefly after
    // dismiss; hide clears it at once.
    dismissResetJob = CoroutineScopes.scopeOf(this).launch {
      isDismissed = false
    }
  }

  fun hide() {
    showJob?.cancel()
    dismissResetJob?.cancel()
    isDismissed = false
    close()
  }

  // Top edge for menu placement
  var topEdge by mutableIntStateOf(0)
    private set

  fun updateTopEdge(topEdge: Int) {
    this.topEdge = topEdge
  }
}
