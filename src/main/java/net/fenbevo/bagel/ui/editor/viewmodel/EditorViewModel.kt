/*
 * Holds the editor screen's UI state as Compose snapshot state and turns UI requests into one-shot
 * events. Callers change state through methods such as switchTo, updateSelection and
 * requestMultiSelectionMode, and composables read the resulting fields. Editor actions and quit,
 * route and login requests go through private channels, sent from coroutines launched via
 * na.h_2.T(this), and each channel is exposed as a flow. Multi-selection has a preparing phase
 * that a five-second timer ends if nothing else does.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import actions.EditorAction
import actions.SelectionAction
import actions.TopBarAction
import actions.TopBarMenuAction
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import bridge.ActionParams
import c7.b_2
import core.Action
import core.Loggable
import d7.a_2
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import model.SelectionKind
import net.fenbevo.bagel.ui.editor.bottomBarActions
import params.emptyParams
import params.paramsOf
import status.Editing
import status.ImeDialog
import status.ImeInput
import status.InvalidFile
import status.MissingFile
import status.Normal
import status.PendingQuit
import status.PendingStart
import status.PermissionRevoked
import status.UiStatus

class EditorViewModel(private val panelVm: PanelViewModel, private val insertPanelVm: InsertPanelViewModel) :
    b_2, Loggable {

    /**
     * Plain field, not Compose state, so writes trigger no recomposition; consumeKey sets it and
     * resetKeyConsumed clears it.
     */
    var isKeyConsumed: Boolean = false
        private set

    /**
     * Computed lazily on read and again when state it reads, such as uiStatus, changes; true if
     * either panel is visible or the status is ImeInput, Editing or ImeDialog.
     */
    val careImePadding: Boolean by derivedStateOf {
        panelVm.isVisible() || insertPanelVm.isVisible() || uiStatus is ImeInput || uiStatus is Editing || uiStatus is ImeDialog
    }

    /**
     * Undo and Redo start disabled; the set is replaced, never mutated, so each change is a new
     * state value.
     */
    private var disabledActions: Set<Action> by mutableStateOf(
        setOf(TopBarAction.Undo, TopBarMenuAction.Redo)
    )
    /**
     * Each channel has no buffer, so send suspends until a collector takes the value, which is why
     * every send here runs in a launched coroutine; receiveAsFlow gives each value to one
     * collector only.
     */
    private val _actionWithParams = Channel<Pair<Action, ActionParams>>()

    val actionWithParams: Flow<Pair<Action, ActionParams>> = _actionWithParams.receiveAsFlow()

    private val _quiteEditor = Channel<Unit>()

    val quitEditor: Flow<Unit> = _quiteEditor.receiveAsFlow()

    private val _routeEvent = Channel<a_2>()

    val routeEvent: Flow<a_2> = _routeEvent.receiveAsFlow()

    private val _loginRequest = Channel<Unit>()

    val loginRequest: Flow<Unit> = _loginRequest.receiveAsFlow()

    fun isEnabled(action: Action): Boolean = !disabledActions.contains(action)

    fun disable(action: Action) {
        disabledActions = disabledActions.plus(action)
    }

    fun enable(action: Action) {
        disabledActions = disabledActions.minus(action)
    }

    fun exec(action: Action, params: ActionParams = emptyParams()) {
        na.h_2.T(this).launch {
            _actionWithParams.send(Pair(action, params))
        }
    }

    fun consumeKey() {
        isKeyConsumed = true
    }

    fun resetKeyConsumed() {
        isKeyConsumed = false
    }

    var uiStatus: UiStatus by mutableStateOf<UiStatus>(PendingStart)
        private set

    /**
     * Statuses match by class, so another instance of the current class is a no-op, without onExit
     * or onEnter. Otherwise, Normal to Editing runs Normal.onExit, then Editing.onEnter, then
     * stores Editing.
     */
    fun switchTo(next: UiStatus) {
        if (isUiStatus(next)) return
        uiStatus.onExit()
        next.onEnter()
        uiStatus = next
    }

    private fun isUiStatus(status: UiStatus): Boolean {
        return uiStatus::class.java == status::class.java
    }

    /**
     * Matches the exact runtime class only, so a subclass of T gives false.
     */
    inline fun <reified T> isUiStatus(): Boolean {
        return uiStatus::class.java == T::class.java
    }

    fun switchToNormal() {
        closePanel()
        switchTo(Normal)
    }

    fun closePanel() {
        panelVm.close()
        panelVm.clearPanelKind()
        insertPanelVm.close()
    }

    var isEditable by mutableStateOf(true)
        private set

    fun setEditorMode(editable: Boolean) {
        isEditable = editable
    }

    val isPendingStart: Boolean by derivedStateOf {
        isUiStatus(PendingStart)
    }

    val isPendingQuit: Boolean by derivedStateOf {
        isUiStatus(PendingQuit)
    }

    var isPendingSheetFigure by mutableStateOf(false)
        private set

    fun togglePendingSheetFigure(pending: Boolean) {
        isPendingSheetFigure = pending
    }

    var isCollaborating by mutableStateOf(false)
        private set

    fun startCollaborating() {
        isCollaborating = true
    }

    var isRefreshingStaticShare by mutableStateOf(false)
        private set

    var isStaticShare by mutableStateOf(false)
        private set

    fun startRefreshStaticShare() {
        isRefreshingStaticShare = true
    }

    /**
     * Nothing in this class sets isStaticShare back to false.
     */
    fun finishRefreshStaticShare() {
        isRefreshingStaticShare = false
        isStaticShare = true
    }

    var selectionCount by mutableIntStateOf(0)
        private set

    var isInsertEnabled by mutableStateOf(false)
        private set

    var isMultiSelectionMode by mutableStateOf(false)
        private set

    /**
     * Any request ends the preparing phase first; enabling also disables ShowOutline and
     * ShowSearch and leaves Editing for Normal.
     */
    fun requestMultiSelectionMode(enable: Boolean) {
        isMultiSelectionMode = enable
        togglePreparingMultiSelectionMode(false)

        if (enable) {
            disable(TopBarAction.ShowOutline)
            disable(TopBarMenuAction.ShowSearch)
            if (uiStatus is Editing) {
                switchToNormal()
            }
        } else {
            enable(TopBarAction.ShowOutline)
            enable(TopBarMenuAction.ShowSearch)
        }
    }

    var isShiftPressed by mutableStateOf(false)
        private set

    fun toggleShiftPressed(pressed: Boolean) {
        isShiftPressed = pressed
    }

    /**
     * 是否处于“即将进入多选模式”状态。
     *
     * 置为 true 时会启动一个超时协程：超时后若仍处于该状态，则取消该状态，
     * 并在当前 UI 状态为 [Editing] 时切回 [Normal]。
     */
    var isPreparingMultiSelectionMode = false
        /**
         * Every write of true restarts the timeout, even if already true; false cancels nothing,
         * since the job re-checks this flag.
         */
        private set(value) {
            field = value
            if (value) {
                prepareMultiSelectionModeTimeout()
            }
        }

    /**
     * “准备进入多选模式”超时任务，每次进入准备态时重新启动。
     */
    private var multiSelectionModeTimeoutJob: Job? = null

    /**
     * Example: TOPICS with count 3 outside multi-select sends EnableMultiSelect, sets
     * selectionCount to 3 and enables insert; count 1 sends nothing.
     */
    fun updateSelection(kind: SelectionKind, count: Int) {
        if (!isMultiSelectionMode && count > 1) {
            exec(SelectionAction.EnableMultiSelect)
        }
        selectionCount = count
        isInsertEnabled = kind == SelectionKind.TOPICS
    }

    /**
     * Listed names are disabled and every other bottomBarActions entry enabled, so an empty array
     * enables them all; other names are ignored.
     */
    fun updateBottomBarActions(actions: Array<String>) {
        bottomBarActions.forEach {
            if (actions.contains(it.name)) {
                disable(it)
            } else {
                enable(it)
            }
        }
    }

    /**
     * Sends only on a change, but always writes the field, so true while already preparing
     * restarts the timer silently.
     */
    fun togglePreparingMultiSelectionMode(enable: Boolean) {
        if (enable != isPreparingMultiSelectionMode) {
            exec(EditorAction.TogglePreparingMultiSelect, paramsOf(enable))
        }
        isPreparingMultiSelectionMode = enable
    }

    private fun prepareMultiSelectionModeTimeout() {
        multiSelectionModeTimeoutJob?.cancel()
        multiSelectionModeTimeoutJob =
            na.h_2.T(this).launch {
                // Leave the preparing state if it was not resolved in time.
                delay(TimeUnit.SECONDS.toMillis(5))
                // Re-checked after the delay because the phase may have ended meanwhile; ending it
                // sends TogglePreparingMultiSelect with false.
                if (isPreparingMultiSelectionMode) {
                    togglePreparingMultiSelectionMode(false)
                    if (uiStatus is Editing) {
                        switchToNormal()
                    }
                }
            }
    }

    override fun onDispose() {}

    fun quitEditor() {
        na.h_2.T(this).launch { _quiteEditor.send(Unit) }
    }

    fun routeTo(screen: a_2) {
        na.h_2.T(this).launch { _routeEvent.send(screen) }
    }

    /**
     * The warning is logged even when the status is already InvalidFile and switchTo does nothing.
     */
    fun showInvalidFileScreen(msg: String) {
        logw("Try to open an invalid fenbevo file $msg")
        switchTo(InvalidFile)
    }

    fun showPermissionRevokedScreen(msg: String) {
        logw("SAF access revoked for document: $msg")
        switchTo(PermissionRevoked)
    }

    fun showMissingFileScreen(msg: String) {
        logw("Document physically missing, cannot open: $msg")
        switchTo(MissingFile)
    }

    fun requestLogin() {
        na.h_2.T(this).launch { _loginRequest.send(Unit) }
    }
}
