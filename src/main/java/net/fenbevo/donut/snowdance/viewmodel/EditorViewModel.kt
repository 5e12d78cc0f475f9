/*
 * Holds the editor screen's UI state for Compose and sends user commands out as events. Most flags
 * are backed by Compose mutable state with private setters, so composables recompose when they
 * change and only this view model's methods write them. Commands leave through exec as action and
 * parameter pairs on a LiveData, and quitting has its own LiveData. The current UIStatus changes
 * only through switchTo, which calls exit on the old status and enter on the new one before
 * storing it. Short coroutine timers in viewModelScope clear the orientation-change and
 * multi-selection-preparation flags.
 */
package net.fenbevo.donut.snowdance.viewmodel

import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.AppContext as AppContextHolder
import app.base.SingleLiveEvent
import params.ActionParams
import params.paramOf
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.ActionEnum
import app.common.Loggable
import net.fenbevo.donut.snowdance.model.enums.SelectionKind
import net.fenbevo.donut.snowdance.ui.ActionRegistry
import net.fenbevo.donut.snowdance.ui.CollaborationCreateParam
import net.fenbevo.donut.snowdance.uistatus.EditingLabel
import net.fenbevo.donut.snowdance.uistatus.EditingTitle
import net.fenbevo.donut.snowdance.uistatus.Normal
import net.fenbevo.donut.snowdance.uistatus.PendingQuit
import net.fenbevo.donut.snowdance.uistatus.PendingStart
import net.fenbevo.donut.snowdance.uistatus.ShowingIconsPanel
import net.fenbevo.donut.snowdance.uistatus.ShowingInvalidFileScreen
import net.fenbevo.donut.snowdance.uistatus.ShowingPanel
import net.fenbevo.donut.snowdance.uistatus.ShowingSearch
import net.fenbevo.donut.snowdance.uistatus.UIStatus
import net.fenbevo.donut.snowdance.useraction.IconAction
import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.useraction.TitleAction
import net.fenbevo.donut.snowdance.useraction.TitleIconAction
import androidx.compose.ui.graphics.ImageBitmap
import fireflyerrors.ResourceSizeException

class EditorViewModel : ViewModel(), Loggable {
    var uiStatus
        get() = uiStatusState.value
        private set(value) {
            uiStatusState.value = value
        }
    /**
     * The cast widens the state's type to UIStatus, so any other status object can later be stored
     * in it.
     */
    private val uiStatusState  = mutableStateOf(PendingStart as UIStatus)

    var isEditable
        get() = isEditableState.value
        private set(value) {
            isEditableState.value = value
        }
    private var isEditableState = mutableStateOf(true)

    /**
     * Both flags read uiStatusState, so they recompute only when switchTo stores a new status, and
     * they compare by class through isUiStatus.
     */
    val isPendingStart by derivedStateOf { isUiStatus(PendingStart) }
    val isPendingQuit by derivedStateOf { isUiStatus(PendingQuit) }

    var isPendingSheetFigure
        private set(value) {
            isPendingSheetFigureState.value = value
        }
        get() = isPendingSheetFigureState.value
    private var isPendingSheetFigureState = mutableStateOf(false)
    var isCollaborating
        private set(value) {
            isCollaboratingState.value = value
        }
        get() = isCollaboratingState.value
    var isRefreshingStaticShare
        get() = isRefreshingStaticShareState.value
        set(value) {
            isRefreshingStaticShareState.value = value
        }
    private var isCollaboratingState = mutableStateOf(false)
    private var isRefreshingStaticShareState = mutableStateOf(false)
    var isStaticShare
        get() = isStaticShareState.value
        set(value) {
            isStaticShareState.value = value
        }
    private var isStaticShareState = mutableStateOf(false)
    var isPendingCollaborationCreate
        private set(value) {
            isPendingCollaborationCreateState.value = value
        }
        get() = isPendingCollaborationCreateState.value

    private var isPendingCollaborationCreateState = mutableStateOf(false)

    var collaborationCreateUploadError
        private set(value) {
            collaborationCreateUploadErrorState.value = value
        }
        get() = collaborationCreateUploadErrorState.value
    private var collaborationCreateUploadErrorState = mutableStateOf<ResourceSizeException?>(null)

    /**
     * True for exactly these five status types; because it reads uiStatus, it updates whenever
     * switchTo stores a new status.
     */
    val careImePadding by derivedStateOf {
        uiStatus is ShowingSearch ||
                uiStatus is ShowingIconsPanel ||
                uiStatus is ShowingPanel ||
                uiStatus is EditingTitle ||
                uiStatus is EditingLabel
    }

    private var disabledActions
        get() = disabledActionsState.value
        set(value) {
            disabledActionsState.value = value
        }
    /**
     * Undo and Redo start disabled; init then adds every bottom bar action to this set as well.
     */
    private var disabledActionsState = mutableStateOf(setOf<ActionEnum>(IconAction.Undo, TitleIconAction.Redo))

    /**
     * Each exec call stores a new pair here; outside code only sees the read-only LiveData view.
     */
    private val _actionWithParams = SingleLiveEvent<Pair<ActionEnum, ActionParams?>>()
    val actionWithParams: LiveData<Pair<ActionEnum, ActionParams?>> = _actionWithParams

    private val _quitEditor = SingleLiveEvent(false)
    val quitEditor: LiveData<Boolean> = _quitEditor

    var collaborationCreateParam: CollaborationCreateParam? = null

    /**
     * A plain field rather than Compose state, so setting it through consumeKey or
     * resetKeyConsumed causes no recomposition.
     */
    var isKeyConsumed = false
        private set
    var isOrientationChanging = false
        private set

    private var orientationChangingJob: Job? = null

    /**
     * Setting true starts or restarts the 500 ms timeout; setting false leaves a running timer
     * alone, which is harmless because its later call to togglePreparingMultiSelectionMode(false)
     * then changes nothing and emits nothing.
     */
    var isPreparingMultiSelectionMode = false
        private set(value) {
            field = value
            if (value) {
                prepareMultiSelectionModeTimeout()
            }
        }
    private var multiSelectionModeTimeoutJob: Job? = null

    var isDecryptDialogShowing by mutableStateOf(false)
        private set
    /**
     * Not Compose state; showDecryptDialog writes it before flipping isDecryptDialogShowing, so a
     * recomposition caused by the flag already reads the new hint.
     */
    var decryptDialogHint: String = ""
        private set
    var isDecrypting by mutableStateOf(false)
    var decryptDialogErrMsg by mutableStateOf("")
        private set

    var selectionCount by mutableIntStateOf(0)
        private set
    var isInsertEnabled by mutableStateOf(false)
        private set

    var isMultiSelectionMode by mutableStateOf(false)
        private set

    var isShiftPressed by mutableStateOf(false)
        private set

    init {
        // Every bottom bar action starts disabled until updateBottomBarActions enables the ones
        // not named.
        ActionRegistry.getBottomBarActions().forEach { disable(it) }
    }

    // Statuses are compared by their class, not by instance.
    private fun isUiStatus(status: UIStatus): Boolean {
        // Two different instances of the same status class count as equal, so switching to the
        // current status class does nothing.
        return uiStatus.javaClass == status.javaClass
    }

    // Leaves the preparing state again if nothing follows within 500 ms.
    private fun prepareMultiSelectionModeTimeout() {
        // Cancelling first keeps only the newest timer; enabling at 0 ms and again at 300 ms ends
        // preparation at 800 ms.
        multiSelectionModeTimeoutJob?.cancel()
        multiSelectionModeTimeoutJob = viewModelScope.launch {
            delay(500)
            togglePreparingMultiSelectionMode(false)
        }
    }

    fun clearCollaborationCreateUploadError() {
        collaborationCreateUploadError = null
    }

    fun clearDecryptDialog(){
        isDecryptDialogShowing = false
        decryptDialogHint = ""
        clearDecryptDialogErrMsg()
    }

    fun clearDecryptDialogErrMsg(){
        decryptDialogErrMsg = ""
    }

    fun consumeKey() {
        isKeyConsumed = true
    }

    fun disable(action: ActionEnum) {
        // The set is immutable, so += builds a new set and assigns it, which is what notifies
        // Compose; adding an action that is already present leaves the set unchanged.
        disabledActions += action
    }

    fun enable(action: ActionEnum) {
        disabledActions -= action
    }

    fun exec(action: ActionEnum, params: ActionParams? = null) {
        // Calling twice with the same action still stores a fresh pair each time.
        _actionWithParams.value = action to params
    }

    fun finishRefreshStaticShare() {
        isRefreshingStaticShare = false
        isStaticShare = true
    }

    fun isEnabled(action: ActionEnum): Boolean {
        return !disabledActions.contains(action)
    }

    fun pendingCreateCollaboration(collaborationCreateParam: CollaborationCreateParam) {
        isPendingCollaborationCreate = true
        this.collaborationCreateParam = collaborationCreateParam
    }

    fun quitEditor(){
        _quitEditor.value = true
    }

    fun recordOrientationChanging() {
        isOrientationChanging = true
        // Calls 60 ms apart cancel the earlier timer, so the flag stays true until 100 ms after
        // the last call.
        orientationChangingJob?.cancel()
        orientationChangingJob = viewModelScope.launch {
            delay(100)
            isOrientationChanging = false
        }
    }

    fun requestMultiSelectionMode(enable: Boolean) {
        isMultiSelectionMode = enable
        // Either request also ends preparation; if preparation was active, this emits
        // TogglePreparingMultiSelect with false.
        togglePreparingMultiSelectionMode(false)
        if (enable) {
            disable(IconAction.ShowOutline)
            disable(TitleIconAction.ShowSearch)
            // Title editing is left when multi-selection starts, while other statuses remain as
            // they are.
            if (uiStatus is EditingTitle) {
                switchToNormal()
            }
        } else {
            enable(IconAction.ShowOutline)
            enable(TitleIconAction.ShowSearch)
        }
    }

    fun resetKeyConsumed() {
        isKeyConsumed = false
    }

    fun setEditorMode(editable: Boolean) {
        isEditable = editable
    }

    fun showDecryptDialog(hint: String){
        decryptDialogHint = hint
        isDecryptDialogShowing = true
    }

    fun showInvalidFileScreen(msg: String) {
        logger.error("Try to open an invalid fenbevo file")
        logger.error(msg)
        switchTo(ShowingInvalidFileScreen)
    }

    fun startCollaborating() {
        isCollaborating = true
        isPendingCollaborationCreate = false
    }

    fun startRefreshStaticShare() {
        isRefreshingStaticShare = true
    }

    fun switchTo(next: UIStatus) {
        // Because of this early return, exit and enter never run when the requested status has the
        // same class as the current one.
        if (isUiStatus(next)) return

        uiStatus.exit()
        next.enter()
        // Logged before the assignment, so uiStatus still names the old status here.
        logger.info("switch from ${uiStatus::class.simpleName} to ${next::class.simpleName}")
        uiStatus = next
    }

    fun switchToNormal() {
        switchTo(Normal)
    }

    fun togglePendingCollaborationCreate(pending: Boolean) {
        isPendingCollaborationCreate = pending
    }

    fun togglePendingSheetFigure(pending: Boolean) {
        isPendingSheetFigure = pending
    }

    fun togglePreparingMultiSelectionMode(enable: Boolean) {
        // The event is emitted only on a real change, so two calls with true emit once, yet the
        // setter still restarts the timeout on the second call.
        if (enable != isPreparingMultiSelectionMode) {
            exec(NoResAction.TogglePreparingMultiSelect, paramOf(enable))
        }
        isPreparingMultiSelectionMode = enable
    }

    fun toggleShiftPressed(pressed: Boolean) {
        isShiftPressed = pressed
    }

    // Bottom bar actions named in [actions] are disabled, all others enabled.
    fun updateBottomBarActions(actions: Array<String>) {
        // Names in the array that match no registered bottom bar action are ignored, and an empty
        // array enables them all.
        for (action in ActionRegistry.getBottomBarActions()) {
            if (actions.contains(action.name)) {
                disable(action)
            } else {
                enable(action)
            }
        }
    }

    fun updateCollaborationCreateUploadError(error: ResourceSizeException) {
        collaborationCreateUploadError = error
    }

    fun updateDecryptDialogErrMsg(msg: String){
        decryptDialogErrMsg = msg
    }

    fun updateSelection(kind: SelectionKind, count: Int) {
        // While multi-selection is off, every update with a count of 2 or more emits
        // EnableMultiSelect again until the mode is turned on.
        if (!isMultiSelectionMode && count > 1) {
            exec(TitleAction.EnableMultiSelect)
        }
        selectionCount = count
        // Insert is enabled only when the selection kind is TOPICS, whatever the count, including
        // 0.
        isInsertEnabled = kind == SelectionKind.TOPICS
    }

    companion object {
        /**
         * Shared by all instances, and filled once by the companion's init, which runs the first
         * time the companion is used and reads assets through the global app context.
         */
        var loadingImages: List<ImageBitmap> = emptyList()
            private set

        init {
            loadingImages =
                AppContextHolder.getContext().assets.let { assetManager ->
                    LoadingImages.load(assetManager)
                }
        }
    }
}
