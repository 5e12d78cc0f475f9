package app.editor.base

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.common.Loggable
import app.editor.cipher.PasswordViewModel
import app.editor.command.JsAction
import app.editor.vm.ColorModel
import app.editor.vm.Content
import app.editor.vm.EditorStatusViewModel
import app.editor.vm.ExportViewModel
import app.editor.vm.OutlinerViewModel
import app.editor.vm.ScaleViewModel
import app.editor.vm.SkeletonViewModel
import app.editor.vm.TopicTitleViewModel
import app.editor.vm.UIStateViewModel
import app.editor.vm.colorModel
import app.editor.vm.contentViewModel
import app.editor.vm.audioNotePlayer
import app.editor.vm.contextMenuViewModel
import app.editor.vm.editorStatusViewModel
import app.editor.vm.exportViewModel
import app.editor.vm.fontModel
import app.editor.vm.inputEditorModel
import app.editor.vm.outlinerViewModel
import app.editor.vm.passwordViewModel
import app.editor.vm.resourceModel
import app.editor.vm.scaleViewModel
import app.editor.vm.shapePickerViewModel
import app.editor.vm.skeletonViewModel
import app.editor.vm.textViewModel
import app.editor.vm.topicTitleViewModel
import app.editor.vm.uiStateViewModel
import editor.actions.EditorAction2
import net.fenbevo.donut.editor.states.Normal
import net.fenbevo.donut.editor.states.UIState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.slf4j.Logger

/**
 * Base of every editor action. A caller hands the action the context of the editor screen (execute,
 * perform, executeWithContext and attach all do the same), the action then runs [execute] on the
 * view models of that screen.
 *
 * The names below are the ones the actions use for the editor's view models:
 * - JS commands go to the web editor through the ScaleViewModel's action event ([scaleVm],
 *   [commandModel], [commands]).
 * - UI states go through the UIStateViewModel ([editorState], [stateManager], [stateVm]).
 * - Actions started by other actions and the edit count go through the EditorStatusViewModel
 *   ([statusVm], [actionBus], [editCountVm]).
 */
abstract class BaseAction {

    open lateinit var context: Context

    /**
     * The work of the action; [context] is set when it runs.
     */
    open fun execute() {}

    open fun attach(context: Context) {
        this.context = context
        execute()
    }

    /**
     * The one entry every caller goes through; an action may check something first (a purchase,
     * for example) and then call super.
     */
    open fun executeWithContext(context: Context) = attach(context)

    fun execute(context: Context) = executeWithContext(context)

    fun perform(context: Context) = executeWithContext(context)

    val logger: Logger get() = Loggable.getLogger2(javaClass.simpleName)

    // JS commands
    val scaleVm: ScaleViewModel get() = context.scaleViewModel()
    fun scaleVm() = scaleVm
    val commandModel: ScaleViewModel get() = scaleVm
    val commands: ScaleViewModel get() = scaleVm
    fun ScaleViewModel.dispatch(command: JsAction) = postAction(command)
    fun ScaleViewModel.post(command: JsAction) = postAction(command)

    // UI states
    val editorState: UIStateViewModel get() = context.uiStateViewModel()
    val stateManager: UIStateViewModel get() = editorState
    fun stateVm() = editorState
    fun transitTo(state: UIState) = editorState.transitionTo(state)
    fun UIStateViewModel.post(state: UIState) = transitionTo(state)
    fun UIStateViewModel.postState(state: UIState) = transitionTo(state)
    val UIStateViewModel.current: UIState get() = state
    val UIStateViewModel.currentState: UIState get() = state

    /**
     * Any state but Normal is left by going back to Normal.
     */
    val UIStateViewModel.canPop: Boolean get() = state !is Normal
    fun UIStateViewModel.pop() = resetToNormal()
    fun UIStateViewModel.reset() = resetToNormal()

    // Editor status
    fun statusVm(): EditorStatusViewModel = context.editorStatusViewModel()
    fun editCountVm() = statusVm()
    val editorStatusViewModel: EditorStatusViewModel get() = statusVm()
    val actionBus: EditorStatusViewModel get() = statusVm()
    fun EditorStatusViewModel.post(action: EditorAction2) = postAction(action)
    fun EditorStatusViewModel.ignore(flag: Boolean) = ignoreFlag(flag)

    /**
     * Runs [block] on the main thread in the editor screen's scope, so it stops with the screen.
     */
    fun launchInScope(block: suspend CoroutineScope.() -> Unit) =
        statusVm().viewModelScope.launch(block = block)

    // Document content and other view models of the editor screen
    val contentVm: Content get() = context.contentViewModel()
    val topicTitleVm: TopicTitleViewModel get() = context.topicTitleViewModel()
    val outlinerViewModel: OutlinerViewModel get() = context.outlinerViewModel()
    val previewVm: ExportViewModel get() = context.exportViewModel()
    val themeVm: SkeletonViewModel get() = context.skeletonViewModel()
    val shapeVm get() = context.shapePickerViewModel()
    fun resourceModel() = context.resourceModel()

    // Panels that back and esc close one at a time
    val fontModel: BaseViewModel get() = context.fontModel()
    val cipherModel: PasswordViewModel get() = context.passwordViewModel()
    val mathJaxModel: BaseViewModel get() = context.textViewModel()
    val attachmentModel: BaseViewModel get() = context.resourceModel()
    val colorModel: ColorModel get() = context.colorModel()
    val audioModel: BaseViewModel get() = context.audioNotePlayer()
    val popupModel: BaseViewModel get() = context.contextMenuViewModel()
    val skeletonModel: BaseViewModel get() = context.skeletonViewModel()
    val themeModel: SkeletonViewModel get() = context.skeletonViewModel()
    val linkModel: BaseViewModel get() = context.inputEditorModel()
}
