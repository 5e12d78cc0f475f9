package app.editor.base

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.BaseViewModel
import app.common.Loggable
import app.editor.cipher.PasswordViewModel
import app.editor.command.JsAction
import app.editor.vm.ColorModel
import app.editor.vm.ColorViewModel2
import app.editor.vm.Content
import app.editor.vm.EditorStatusViewModel
import app.editor.vm.PreviewViewModel
import app.editor.vm.OutlinerViewModel
import app.editor.vm.AudioNotePlayer
import app.editor.vm.ContextMenuViewModel
import app.editor.vm.FontModel
import app.editor.vm.InputEditorModel
import app.editor.vm.ResourceModel
import app.editor.vm.ShapePickerViewModel
import app.editor.vm.TextViewModel
import app.editor.vm.ScaleViewModel
import app.editor.vm.SkeletonViewModel
import app.editor.vm.TopicTitleViewModel
import app.editor.vm.UIStateViewModel
import app.editor.vm.storeContent
import app.editor.vm.storeViewModel
import app.editor.vm.previewVm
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

    /**
     * The view model of the editor screen behind [context].
     */
    private inline fun <reified T : ViewModel> viewModel(): T = context.storeViewModel(T::class.java)

    // JS commands
    val scaleVm: ScaleViewModel get() = viewModel<ScaleViewModel>()
    fun scaleVm() = scaleVm
    val commandModel: ScaleViewModel get() = scaleVm
    val commands: ScaleViewModel get() = scaleVm
    // execute delivers each command in turn; several posted at once would be merged into the last
    fun ScaleViewModel.dispatch(command: JsAction) = execute(command)
    fun ScaleViewModel.post(command: JsAction) = execute(command)

    // UI states
    val editorState: UIStateViewModel get() = viewModel<UIStateViewModel>()
    val stateManager: UIStateViewModel get() = editorState
    fun stateVm() = editorState
    fun transitTo(state: UIState) = editorState.transitionTo(state)
    fun UIStateViewModel.post(state: UIState) = transitionTo(state)

    /**
     * Any state but Normal is left by going back to Normal.
     */
    val UIStateViewModel.canPop: Boolean get() = state !is Normal
    fun UIStateViewModel.pop() = back()

    // Editor status
    fun statusVm(): EditorStatusViewModel = viewModel<EditorStatusViewModel>()
    fun editCountVm() = statusVm()
    val editorStatusViewModel: EditorStatusViewModel get() = statusVm()
    val actionBus: EditorStatusViewModel get() = statusVm()
    fun EditorStatusViewModel.post(action: BaseAction) = dispatch(action)
    fun EditorStatusViewModel.ignore(flag: Boolean) = ignoreFlag(flag)

    /**
     * Runs [block] on the main thread in the editor screen's scope, so it stops with the screen.
     */
    fun launchInScope(block: suspend CoroutineScope.() -> Unit) =
        statusVm().viewModelScope.launch(block = block)

    // Document content and other view models of the editor screen
    val contentVm: Content get() = context.storeContent()
    val topicTitleVm: TopicTitleViewModel get() = viewModel<TopicTitleViewModel>()
    val outlinerViewModel: OutlinerViewModel get() = viewModel<OutlinerViewModel>()
    val previewVm: PreviewViewModel get() = context.previewVm
    val themeVm: SkeletonViewModel get() = viewModel<SkeletonViewModel>()
    val shapeVm get() = viewModel<ShapePickerViewModel>()
    fun resourceModel() = viewModel<ResourceModel>()

    // Panels that back and esc close one at a time
    val fontModel: BaseViewModel get() = viewModel<FontModel>()
    val cipherModel: PasswordViewModel get() = viewModel<PasswordViewModel>()
    val mathJaxModel: BaseViewModel get() = viewModel<TextViewModel>()
    val attachmentModel: BaseViewModel get() = viewModel<ResourceModel>()
    val colorModel: ColorModel get() = viewModel<ColorModel>()
    /** The format panel's colour picker (the shape picker is shapeVm). */
    val colorPickerModel: BaseViewModel get() = viewModel<ColorViewModel2>()
    val audioModel: BaseViewModel get() = viewModel<AudioNotePlayer>()
    val popupModel: BaseViewModel get() = viewModel<ContextMenuViewModel>()
    val skeletonModel: BaseViewModel get() = viewModel<SkeletonViewModel>()
    val themeModel: SkeletonViewModel get() = viewModel<SkeletonViewModel>()
    val linkModel: BaseViewModel get() = viewModel<InputEditorModel>()
}
