/*
 * Lets any part of the editor reach the view models held by its hosting activity, starting from a
 * Context or a View. Each accessor walks the context chain to a ViewModelStoreOwner through
 * viewModelStoreOwner and then asks a ViewModelProvider on that owner's store for a class or a
 * key. The store creates an instance on the first request and hands the same one back afterwards.
 * Content is built with the Uri from the activity's intent, and panel states are BaseViewModels
 * kept under per-panel keys instead of the class key. Nothing is cached here: each read walks the
 * chain and builds a new provider, and ViewModelProvider.get is a main-thread call, so all of
 * these accessors are too.
 */
package app.editor.vm

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.editor.cipher.PasswordViewModel

/*
 * The editor's view-model accessors. Every accessor returns the one instance that the hosting
 * activity's ViewModelStore keeps for its class, so a panel, a UI state, a bridge command and the
 * activity itself all share the same view models. The many names are the ones the callers use.
 */

/**
 * The activity behind this context; themed and other ContextWrappers are unwrapped.
 */
fun Context.viewModelStoreOwner(): ViewModelStoreOwner {
    // The walk starts from the receiver itself, so an Activity or any other ViewModelStoreOwner
    // passed in directly is returned without unwrapping.
    var context: Context = this
    // The first owner on the chain wins. For a view inflated under a ContextThemeWrapper the chain
    // is the wrapper and then the activity, so one step is enough. A wrapper that implements
    // ViewModelStoreOwner itself stops the walk before the activity is reached.
    while (context !is ViewModelStoreOwner) {
        // A context that is not a ContextWrapper ends the walk. An Application context is a
        // ContextWrapper whose base is neither an owner nor a wrapper, so reaching the editor's
        // view models from it throws here. The message names the context the walk began from, not
        // the one where it stopped.
        context = (context as? ContextWrapper)?.baseContext
            ?: throw IllegalStateException("No activity behind $this")
    }
    // After the loop the smart cast to ViewModelStoreOwner holds, so no explicit cast is needed.
    return context
}

/**
 * The instance of [clazz] kept by the activity's ViewModelStore.
 */
fun <T : ViewModel> Context.storeViewModel(clazz: Class<T>): T =
    ViewModelProvider(viewModelStoreOwner()).get(clazz)

/**
 * Content is made with the document Uri that the editor was started with.
 */
private class ContentFactory(private val source: Uri) : ViewModelProvider.Factory {
    // The factory ignores modelClass and always builds a Content. The cast only matches because
    // storeContent is the only caller and always asks for Content. The store calls the factory
    // only when it holds no Content yet.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = Content(source) as T
}

/**
 * This is the one place that supplies the Uri to Content's constructor. Every Content accessor in
 * this document, from getContent to fileCache, goes through it.
 */
fun Context.storeContent(): Content {
    val owner = viewModelStoreOwner()
    // The Uri falls back to Uri.EMPTY when the owner is not an Activity or its intent carries no
    // data. For example, an intent opened on a document gives that document's Uri, and an intent
    // without data gives Uri.EMPTY.
    val uri = (owner as? Activity)?.intent?.data ?: Uri.EMPTY
    // The factory only takes effect on the first request for Content in this store. After that the
    // stored instance comes back with the Uri it was made with, even if the activity's intent has
    // since been replaced through setIntent. The request uses Content's default class key, so once
    // an instance exists storeViewModel(Content::class.java) returns the same one.
    return ViewModelProvider(owner, ContentFactory(uri)).get(Content::class.java)
}

/**
 * A panel's open/closed state is a keyed [BaseViewModel]; each panel name has its own instance.
 * A [closed] one starts closed (attached).
 */
fun Context.panelState(name: String, closed: Boolean = false): BaseViewModel =
    ViewModelProvider(viewModelStoreOwner(), PanelStateFactory(closed)).get("panel:$name", BaseViewModel::class.java)

/**
 * Runs only when the store holds nothing under the key, so closed counts only on the first call
 * for a panel name. For example, panelState("sheet") followed by panelState("sheet", true) returns
 * the first instance, which was never attached.
 */
private class PanelStateFactory(private val closed: Boolean) : ViewModelProvider.Factory {
    // Keys take the form panel:name, such as panel:sheet, which differs from BaseViewModel's
    // default class key. Each panel name therefore gets its own instance, and getBaseViewModel
    // returns yet another one. Like ContentFactory, this factory ignores modelClass, which matches
    // because panelState always asks for BaseViewModel.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BaseViewModel().apply { if (closed) attach() } as T
}

// ContextAware forms, given the context they hold.

fun getPlaceholderViewModel(context: Context): PlaceholderViewModel = context.storeViewModel(PlaceholderViewModel::class.java)
/**
 * Each of these forms is storeViewModel with a fixed class, so two names that return the same
 * class share one instance. Classes other than Content are created through the owner's default
 * factory.
 */
fun getColorViewModel(context: Context): ColorViewModel = context.storeViewModel(ColorViewModel::class.java)
fun getSkeletonViewModel(context: Context): SkeletonViewModel = context.storeViewModel(SkeletonViewModel::class.java)
fun getResourceGroupViewModel(context: Context): ResourceGroupViewModel = context.storeViewModel(ResourceGroupViewModel::class.java)
fun getTextTransformViewModel(context: Context): TextTransformViewModel = context.storeViewModel(TextTransformViewModel::class.java)
fun getSearchViewModel2(context: Context): SearchViewModel2 = context.storeViewModel(SearchViewModel2::class.java)
fun getTopicTitleViewModel(context: Context): TopicTitleViewModel = context.storeViewModel(TopicTitleViewModel::class.java)
fun getUIStateViewModel(context: Context): UIStateViewModel = context.storeViewModel(UIStateViewModel::class.java)
fun getActionTagViewModel(context: Context): ActionTagViewModel = context.storeViewModel(ActionTagViewModel::class.java)
fun getScaleViewModel(context: Context): ScaleViewModel = context.storeViewModel(ScaleViewModel::class.java)
/**
 * AudioNotePlayer and AudioNoteRecorder are stored like the rest, so player and recorder state
 * lasts as long as the activity's ViewModelStore, across configuration changes. bridgeState and
 * the audioNote properties further down return these same instances.
 */
fun getAudioNotePlayer(context: Context): AudioNotePlayer = context.storeViewModel(AudioNotePlayer::class.java)
fun getAudioNoteRecorder(context: Context): AudioNoteRecorder = context.storeViewModel(AudioNoteRecorder::class.java)
fun getToolbarViewModel(context: Context): ToolbarViewModel = context.storeViewModel(ToolbarViewModel::class.java)
fun getColorViewModel2(context: Context): ColorViewModel2 = context.storeViewModel(ColorViewModel2::class.java)
fun getContextMenuViewModel(context: Context): ContextMenuViewModel = context.storeViewModel(ContextMenuViewModel::class.java)
fun getEditorStatusViewModel(context: Context): EditorStatusViewModel = context.storeViewModel(EditorStatusViewModel::class.java)
fun getFontModel(context: Context): FontModel = context.storeViewModel(FontModel::class.java)
fun getFontListViewModel(context: Context): FontListViewModel = context.storeViewModel(FontListViewModel::class.java)
fun getFormatModel(context: Context): FormatModel = context.storeViewModel(FormatModel::class.java)
fun getSnowbirdModel(context: Context): SnowbirdModel = context.storeViewModel(SnowbirdModel::class.java)
fun getInputEditorModel(context: Context): InputEditorModel = context.storeViewModel(InputEditorModel::class.java)
fun getResourceModel(context: Context): ResourceModel = context.storeViewModel(ResourceModel::class.java)
fun getMarkerModel(context: Context): MarkerModel = context.storeViewModel(MarkerModel::class.java)
fun getTitleModel(context: Context): TitleModel = context.storeViewModel(TitleModel::class.java)
fun getColorModel(context: Context): ColorModel = context.storeViewModel(ColorModel::class.java)
fun getTextViewModel(context: Context): TextViewModel = context.storeViewModel(TextViewModel::class.java)
fun getNoteModel(context: Context): NoteModel = context.storeViewModel(NoteModel::class.java)
fun getOutlinerViewModel(context: Context): OutlinerViewModel = context.storeViewModel(OutlinerViewModel::class.java)
/**
 * This instance sits under BaseViewModel's class key, so it is separate from every panel state
 * made by panelState.
 */
fun getBaseViewModel(context: Context): BaseViewModel = context.storeViewModel(BaseViewModel::class.java)
fun getExportViewModel(context: Context): ExportViewModel = context.storeViewModel(ExportViewModel::class.java)
fun getShareViewModel(context: Context): ShareViewModel = context.storeViewModel(ShareViewModel::class.java)
fun getVelveVelViewModel(context: Context): VelveVelViewModel = context.storeViewModel(VelveVelViewModel::class.java)
fun getSearchViewModel(context: Context): SearchViewModel = context.storeViewModel(SearchViewModel::class.java)
fun getShapePickerViewModel(context: Context): ShapePickerViewModel = context.storeViewModel(ShapePickerViewModel::class.java)
/**
 * PasswordViewModel comes from the cipher package rather than this one; cipherVm further down
 * returns the same instance.
 */
fun getPasswordViewModel(context: Context): PasswordViewModel = context.storeViewModel(PasswordViewModel::class.java)
/**
 * Routes through storeContent, so the first caller to reach Content, whichever name it uses, fixes
 * its Uri from the intent.
 */
fun getContent(context: Context): Content = context.storeContent()

// Property forms, on a Context and on a View (through its context). ContextAware has them as members.
@get:JvmName("getEditorVmProperty") val Context.editorVm: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
/**
 * The View forms resolve through the view's own context. A view inflated in the activity reaches
 * it through any wrappers, while a view created with an Application context throws. JvmName is
 * needed on both forms: the getters would otherwise compile to getEditorVm(Context) and
 * getEditorVm(View), the same static signatures as the getEditorVm() functions further down in
 * this file class.
 */
@get:JvmName("getEditorVmProperty") val View.editorVm: EditorStatusViewModel get() = context.editorVm
@get:JvmName("getEditorViewModelProperty") val Context.editorViewModel: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
/**
 * The JVM signatures would collide the same way. The editorViewModel getters would compile to
 * getEditorViewModel, which is the name of the getEditorViewModel() functions. The
 * editorViewModel() functions compile to editorViewModel and keep their name.
 */
@get:JvmName("getEditorViewModelProperty") val View.editorViewModel: EditorStatusViewModel get() = context.editorViewModel
/**
 * Every EditorStatusViewModel name in this document returns one instance, so state set through one
 * name is seen through all of them. These include presenter, backgroundStore, scrollVm,
 * orientationVm, getBgVm, actionViewModel and linkHandlerOf.
 */
val Context.editorStatusVm: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
val View.editorStatusVm: EditorStatusViewModel get() = context.editorStatusVm
val Context.viewBridge: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
val View.viewBridge: EditorStatusViewModel get() = context.viewBridge
val Context.deviceModel: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
val View.deviceModel: EditorStatusViewModel get() = context.deviceModel
/**
 * focusController, uiStateVm, uiStatesVm, stateVm, stateMachine, focusViewModel and
 * uiStateViewModel all return the one UIStateViewModel.
 */
val Context.focusController: UIStateViewModel get() = storeViewModel(UIStateViewModel::class.java)
val View.focusController: UIStateViewModel get() = context.focusController
@get:JvmName("getEditorActionsProperty") val Context.editorActions: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
/**
 * These getters are renamed because editorActions would otherwise compile to getEditorActions, the
 * JVM name of the getEditorActions() functions.
 */
@get:JvmName("getEditorActionsProperty") val View.editorActions: EditorStatusViewModel get() = context.editorActions
val Context.uiStateVm: UIStateViewModel get() = storeViewModel(UIStateViewModel::class.java)
val View.uiStateVm: UIStateViewModel get() = context.uiStateVm
val Context.uiStatesVm: UIStateViewModel get() = storeViewModel(UIStateViewModel::class.java)
val View.uiStatesVm: UIStateViewModel get() = context.uiStatesVm
val Context.stateVm: UIStateViewModel get() = storeViewModel(UIStateViewModel::class.java)
val View.stateVm: UIStateViewModel get() = context.stateVm
val Context.stateMachine: UIStateViewModel get() = storeViewModel(UIStateViewModel::class.java)
val View.stateMachine: UIStateViewModel get() = context.stateMachine
/**
 * documentVm, contentVm, sheetManager, fileCache and getSheetVm all give Content through
 * storeContent. None of them returns the sheet panel state, which only sheetVm gives.
 */
val Context.documentVm: Content get() = storeContent()
val View.documentVm: Content get() = context.documentVm
val Context.contentVm: Content get() = storeContent()
val View.contentVm: Content get() = context.contentVm
val Context.sheetManager: Content get() = storeContent()
val View.sheetManager: Content get() = context.sheetManager
val Context.fileCache: Content get() = storeContent()
val View.fileCache: Content get() = context.fileCache
/**
 * webVm, webViewVm, canvasVm, editorBridge, commandBus, commandViewModel, commandsOf and
 * scaleViewModel all return the one ScaleViewModel.
 */
val Context.webVm: ScaleViewModel get() = storeViewModel(ScaleViewModel::class.java)
val View.webVm: ScaleViewModel get() = context.webVm
val Context.webViewVm: ScaleViewModel get() = storeViewModel(ScaleViewModel::class.java)
val View.webViewVm: ScaleViewModel get() = context.webViewVm
val Context.canvasVm: ScaleViewModel get() = storeViewModel(ScaleViewModel::class.java)
val View.canvasVm: ScaleViewModel get() = context.canvasVm
val Context.editorBridge: ScaleViewModel get() = storeViewModel(ScaleViewModel::class.java)
val View.editorBridge: ScaleViewModel get() = context.editorBridge
val Context.commandBus: ScaleViewModel get() = storeViewModel(ScaleViewModel::class.java)
val View.commandBus: ScaleViewModel get() = context.commandBus
val Context.userActionsVm: ActionTagViewModel get() = storeViewModel(ActionTagViewModel::class.java)
val View.userActionsVm: ActionTagViewModel get() = context.userActionsVm
val Context.shareVm: ShareViewModel get() = storeViewModel(ShareViewModel::class.java)
val View.shareVm: ShareViewModel get() = context.shareVm
val Context.printVm: ShareViewModel get() = storeViewModel(ShareViewModel::class.java)
val View.printVm: ShareViewModel get() = context.printVm
/**
 * cipherVm is the instance getPasswordViewModel returns.
 */
val Context.cipherVm: PasswordViewModel get() = storeViewModel(PasswordViewModel::class.java)
val View.cipherVm: PasswordViewModel get() = context.cipherVm
val Context.keyboardVm: TopicTitleViewModel get() = storeViewModel(TopicTitleViewModel::class.java)
val View.keyboardVm: TopicTitleViewModel get() = context.keyboardVm
val Context.shortcutVm: ShortcutViewModel get() = storeViewModel(ShortcutViewModel::class.java)
val View.shortcutVm: ShortcutViewModel get() = context.shortcutVm
val Context.popupVm: ContextMenuViewModel get() = storeViewModel(ContextMenuViewModel::class.java)
val View.popupVm: ContextMenuViewModel get() = context.popupVm
val Context.contextMenuVm: ContextMenuViewModel get() = storeViewModel(ContextMenuViewModel::class.java)
val View.contextMenuVm: ContextMenuViewModel get() = context.contextMenuVm
val Context.outlinerVm: OutlinerViewModel get() = storeViewModel(OutlinerViewModel::class.java)
val View.outlinerVm: OutlinerViewModel get() = context.outlinerVm
val Context.previewVm: PreviewViewModel get() = storeViewModel(PreviewViewModel::class.java)
val View.previewVm: PreviewViewModel get() = context.previewVm
val Context.formatVm: FormatModel get() = storeViewModel(FormatModel::class.java)
val View.formatVm: FormatModel get() = context.formatVm
val Context.markerVm: MarkerModel get() = storeViewModel(MarkerModel::class.java)
val View.markerVm: MarkerModel get() = context.markerVm
val Context.markerResolver: MarkerModel get() = storeViewModel(MarkerModel::class.java)
val View.markerResolver: MarkerModel get() = context.markerResolver
/**
 * colorVm returns ColorViewModel2, not ColorViewModel, just as getColorViewModel2 and getColorVm
 * do. It is renamed because its getters would otherwise take the JVM name of the getColorVm()
 * functions.
 */
@get:JvmName("getColorVmProperty") val Context.colorVm: ColorViewModel2 get() = storeViewModel(ColorViewModel2::class.java)
@get:JvmName("getColorVmProperty") val View.colorVm: ColorViewModel2 get() = context.colorVm
/**
 * styleVm and fontListVm share the FontListViewModel. fontVm, fontEffectVm and fontViewModel share
 * the separate FontModel.
 */
val Context.styleVm: FontListViewModel get() = storeViewModel(FontListViewModel::class.java)
val View.styleVm: FontListViewModel get() = context.styleVm
val Context.fontListVm: FontListViewModel get() = storeViewModel(FontListViewModel::class.java)
val View.fontListVm: FontListViewModel get() = context.fontListVm
val Context.shapeVm: ShapePickerViewModel get() = storeViewModel(ShapePickerViewModel::class.java)
val View.shapeVm: ShapePickerViewModel get() = context.shapeVm
val Context.resourceVm: ResourceModel get() = storeViewModel(ResourceModel::class.java)
val View.resourceVm: ResourceModel get() = context.resourceVm

/** The sheet panel's open/closed state. */
val Context.sheetVm: BaseViewModel get() = panelState("sheet")
/**
 * Both forms call panelState with closed left false, so the sheet panel state is created without
 * attach.
 */
val View.sheetVm: BaseViewModel get() = context.sheetVm

// Function forms, called from views and activities.
fun Context.editorViewModel(): EditorStatusViewModel = storeViewModel(EditorStatusViewModel::class.java)
fun View.editorViewModel(): EditorStatusViewModel = context.editorViewModel()
fun Context.getEditorViewModel(): EditorStatusViewModel = storeViewModel(EditorStatusViewModel::class.java)
fun View.getEditorViewModel(): EditorStatusViewModel = context.getEditorViewModel()
fun Context.getEditorVm(): EditorStatusViewModel = storeViewModel(EditorStatusViewModel::class.java)
fun View.getEditorVm(): EditorStatusViewModel = context.getEditorVm()
fun Context.getEditorActions(): EditorStatusViewModel = storeViewModel(EditorStatusViewModel::class.java)
fun View.getEditorActions(): EditorStatusViewModel = context.getEditorActions()
fun Context.viewModelOf(): EditorStatusViewModel = storeViewModel(EditorStatusViewModel::class.java)
fun View.viewModelOf(): EditorStatusViewModel = context.viewModelOf()
fun Context.getInsertViewModel(): ResourceModel = storeViewModel(ResourceModel::class.java)
fun View.getInsertViewModel(): ResourceModel = context.getInsertViewModel()
fun Context.getStickerViewModel(): ResourceModel = storeViewModel(ResourceModel::class.java)
fun View.getStickerViewModel(): ResourceModel = context.getStickerViewModel()
fun Context.getMarkerViewModel(): MarkerModel = storeViewModel(MarkerModel::class.java)
fun View.getMarkerViewModel(): MarkerModel = context.getMarkerViewModel()
fun Context.getPreviewViewModel(): PreviewViewModel = storeViewModel(PreviewViewModel::class.java)
fun View.getPreviewViewModel(): PreviewViewModel = context.getPreviewViewModel()
fun Context.getPreviewActions(): PreviewViewModel = storeViewModel(PreviewViewModel::class.java)
fun View.getPreviewActions(): PreviewViewModel = context.getPreviewActions()
fun Context.getNodeVm(): FormatModel = storeViewModel(FormatModel::class.java)
fun View.getNodeVm(): FormatModel = context.getNodeVm()
fun Context.getActionViewModel(): ActionTagViewModel = storeViewModel(ActionTagViewModel::class.java)
fun View.getActionViewModel(): ActionTagViewModel = context.getActionViewModel()
/**
 * getSheetVm returns Content, not the panel:sheet BaseViewModel that sheetVm returns; the two are
 * separate objects.
 */
fun Context.getSheetVm(): Content = storeContent()
fun View.getSheetVm(): Content = context.getSheetVm()
/**
 * A function with a Context receiver compiles to a static method taking a Context, the same
 * signature as getSearchViewModel(context) above, so it is renamed on the JVM. Kotlin callers
 * still write context.getSearchViewModel(). The View form takes a View and needs no rename.
 */
@JvmName("getSearchViewModelOf") fun Context.getSearchViewModel(): SearchViewModel = storeViewModel(SearchViewModel::class.java)
fun View.getSearchViewModel(): SearchViewModel = context.getSearchViewModel()
fun Context.getSearchNavigator(): SearchViewModel = storeViewModel(SearchViewModel::class.java)
fun View.getSearchNavigator(): SearchViewModel = context.getSearchNavigator()
fun Context.panelViewModel(): SkeletonViewModel = storeViewModel(SkeletonViewModel::class.java)
fun View.panelViewModel(): SkeletonViewModel = context.panelViewModel()
fun Context.paneOf(): InputEditorModel = storeViewModel(InputEditorModel::class.java)
fun View.paneOf(): InputEditorModel = context.paneOf()
fun Context.commandsOf(): ScaleViewModel = storeViewModel(ScaleViewModel::class.java)
fun View.commandsOf(): ScaleViewModel = context.commandsOf()

/**
 * Each overload of structureViewModelOf and iconViewModelOf gives the shared FormatModel, as do
 * formatVm, getNodeVm, layoutManagerVm, nodeManager, selectionVm and formatViewModel. The View
 * overloads only forward view.context.
 */
fun structureViewModelOf(context: Context): FormatModel = context.storeViewModel(FormatModel::class.java)
fun structureViewModelOf(view: View): FormatModel = structureViewModelOf(view.context)
fun iconViewModelOf(context: Context): FormatModel = context.storeViewModel(FormatModel::class.java)
fun iconViewModelOf(view: View): FormatModel = iconViewModelOf(view.context)
fun linkHandlerOf(context: Context): EditorStatusViewModel = context.storeViewModel(EditorStatusViewModel::class.java)
fun linkHandlerOf(view: View): EditorStatusViewModel = linkHandlerOf(view.context)

// Names used by the UI states and the bridge commands.
val View.noteModel: NoteModel get() = noteModel()
/**
 * windowManagerVm, layoutManagerVm and printCancelVm have only a Context form, so code holding a
 * view must pass view.context to reach them.
 */
val Context.backgroundStore: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
val View.backgroundStore: EditorStatusViewModel get() = context.backgroundStore
val Context.windowManagerVm: TextViewModel get() = storeViewModel(TextViewModel::class.java)
val Context.layoutManagerVm: FormatModel get() = storeViewModel(FormatModel::class.java)
val Context.printCancelVm: ShareViewModel get() = storeViewModel(ShareViewModel::class.java)
val Context.dialogManager: PreviewViewModel get() = storeViewModel(PreviewViewModel::class.java)
val View.dialogManager: PreviewViewModel get() = context.dialogManager
val Context.documentState: ContextMenuViewModel get() = storeViewModel(ContextMenuViewModel::class.java)
val View.documentState: ContextMenuViewModel get() = context.documentState
val Context.fontManager: TopicTitleViewModel get() = storeViewModel(TopicTitleViewModel::class.java)
val View.fontManager: TopicTitleViewModel get() = context.fontManager
val Context.preferences: ActionTagViewModel get() = storeViewModel(ActionTagViewModel::class.java)
val View.preferences: ActionTagViewModel get() = context.preferences
val Context.presenter: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
val View.presenter: EditorStatusViewModel get() = context.presenter
/**
 * bridgeState returns the AudioNotePlayer, the same instance as audioNotePlayerVm and
 * getAudioNotePlayer.
 */
val Context.bridgeState: AudioNotePlayer get() = storeViewModel(AudioNotePlayer::class.java)
val View.bridgeState: AudioNotePlayer get() = context.bridgeState
val Context.inputVm: InputEditorModel get() = storeViewModel(InputEditorModel::class.java)
val View.inputVm: InputEditorModel get() = context.inputVm
val Context.insertVm: ResourceModel get() = storeViewModel(ResourceModel::class.java)
val View.insertVm: ResourceModel get() = context.insertVm
val Context.topicTitleVm: TopicTitleViewModel get() = storeViewModel(TopicTitleViewModel::class.java)
val View.topicTitleVm: TopicTitleViewModel get() = context.topicTitleVm
val Context.noteVm: NoteModel get() = storeViewModel(NoteModel::class.java)
val View.noteVm: NoteModel get() = context.noteVm
val Context.iconVm: SnowbirdModel get() = storeViewModel(SnowbirdModel::class.java)
val View.iconVm: SnowbirdModel get() = context.iconVm
val Context.searchVm: SearchViewModel get() = storeViewModel(SearchViewModel::class.java)
val View.searchVm: SearchViewModel get() = context.searchVm
val Context.velveVelVm: VelveVelViewModel get() = storeViewModel(VelveVelViewModel::class.java)
val View.velveVelVm: VelveVelViewModel get() = context.velveVelVm
val Context.audioNoteRecorderVm: AudioNoteRecorder get() = storeViewModel(AudioNoteRecorder::class.java)
val View.audioNoteRecorderVm: AudioNoteRecorder get() = context.audioNoteRecorderVm
val Context.audioNotePlayerVm: AudioNotePlayer get() = storeViewModel(AudioNotePlayer::class.java)
val View.audioNotePlayerVm: AudioNotePlayer get() = context.audioNotePlayerVm
val Context.outlineVm: OutlinerViewModel get() = storeViewModel(OutlinerViewModel::class.java)
val View.outlineVm: OutlinerViewModel get() = context.outlineVm
val Context.bottomBarVm: ToolbarViewModel get() = storeViewModel(ToolbarViewModel::class.java)
val View.bottomBarVm: ToolbarViewModel get() = context.bottomBarVm
/**
 * selectionManager, styleManager, inputVm and paneOf share the one InputEditorModel.
 */
val Context.selectionManager: InputEditorModel get() = storeViewModel(InputEditorModel::class.java)
val View.selectionManager: InputEditorModel get() = context.selectionManager
val Context.themeManager: SkeletonViewModel get() = storeViewModel(SkeletonViewModel::class.java)
val View.themeManager: SkeletonViewModel get() = context.themeManager
val Context.styleManager: InputEditorModel get() = storeViewModel(InputEditorModel::class.java)
val View.styleManager: InputEditorModel get() = context.styleManager
/**
 * resourceManager returns the OutlinerViewModel that outlinerVm and outlineVm give, not the
 * ResourceModel that resourceVm, insertVm and stickerManager give.
 */
val Context.resourceManager: OutlinerViewModel get() = storeViewModel(OutlinerViewModel::class.java)
val View.resourceManager: OutlinerViewModel get() = context.resourceManager
val Context.markerManager: MarkerModel get() = storeViewModel(MarkerModel::class.java)
val View.markerManager: MarkerModel get() = context.markerManager
val Context.stickerManager: ResourceModel get() = storeViewModel(ResourceModel::class.java)
val View.stickerManager: ResourceModel get() = context.stickerManager
val Context.nodeManager: FormatModel get() = storeViewModel(FormatModel::class.java)
val View.nodeManager: FormatModel get() = context.nodeManager
/**
 * historyManager, velveVelVm and getQuickStyleVm all return the one VelveVelViewModel.
 */
val Context.historyManager: VelveVelViewModel get() = storeViewModel(VelveVelViewModel::class.java)
val View.historyManager: VelveVelViewModel get() = context.historyManager
val Context.snowbirdStore: SnowbirdModel get() = storeViewModel(SnowbirdModel::class.java)
val View.snowbirdStore: SnowbirdModel get() = context.snowbirdStore
/**
 * The getters of the Context forms are renamed because scaleViewModel would compile to the same
 * signature as getScaleViewModel(context) above, and shareViewModel to that of
 * getShareViewModel(context). The View forms take a View and keep their default names.
 * uiStateViewModel compiles to getUiStateViewModel, which differs in case from
 * getUIStateViewModel, so it needs no rename.
 */
@get:JvmName("getScaleViewModelProperty") val Context.scaleViewModel: ScaleViewModel get() = storeViewModel(ScaleViewModel::class.java)
val View.scaleViewModel: ScaleViewModel get() = context.scaleViewModel
@get:JvmName("getShareViewModelProperty") val Context.shareViewModel: ShareViewModel get() = storeViewModel(ShareViewModel::class.java)
val View.shareViewModel: ShareViewModel get() = context.shareViewModel
val Context.uiStateViewModel: UIStateViewModel get() = storeViewModel(UIStateViewModel::class.java)
val View.uiStateViewModel: UIStateViewModel get() = context.uiStateViewModel

// Panels whose only state is open or closed.
val Context.mathJaxVm: TextViewModel get() = storeViewModel(TextViewModel::class.java)
val View.mathJaxVm: TextViewModel get() = context.mathJaxVm
/**
 * The keys panel:topicLink and panel:previewNotSupport each hold a BaseViewModel of their own,
 * created without attach because closed is left false.
 */
val Context.topicLinkVm: BaseViewModel get() = panelState("topicLink")
val View.topicLinkVm: BaseViewModel get() = context.topicLinkVm
val Context.previewNotSupportVm: BaseViewModel get() = panelState("previewNotSupport")
val View.previewNotSupportVm: BaseViewModel get() = context.previewNotSupportVm

// Further names the editor's panels use.
val Context.toolbarVm: ToolbarViewModel get() = storeViewModel(ToolbarViewModel::class.java)
val View.toolbarVm: ToolbarViewModel get() = context.toolbarVm
val Context.formatViewModel: FormatModel get() = storeViewModel(FormatModel::class.java)
val View.formatViewModel: FormatModel get() = context.formatViewModel
val Context.actionsVm: ActionTagViewModel get() = storeViewModel(ActionTagViewModel::class.java)
val View.actionsVm: ActionTagViewModel get() = context.actionsVm
val Context.focusViewModel: UIStateViewModel get() = storeViewModel(UIStateViewModel::class.java)
val View.focusViewModel: UIStateViewModel get() = context.focusViewModel
val Context.selectionVm: FormatModel get() = storeViewModel(FormatModel::class.java)
val View.selectionVm: FormatModel get() = context.selectionVm
val Context.fontViewModel: FontModel get() = storeViewModel(FontModel::class.java)
val View.fontViewModel: FontModel get() = context.fontViewModel
val Context.commandViewModel: ScaleViewModel get() = storeViewModel(ScaleViewModel::class.java)
val View.commandViewModel: ScaleViewModel get() = context.commandViewModel
val Context.scrollVm: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
val View.scrollVm: EditorStatusViewModel get() = context.scrollVm
val Context.orientationVm: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
val View.orientationVm: EditorStatusViewModel get() = context.orientationVm
val Context.fontVm: FontModel get() = storeViewModel(FontModel::class.java)
val View.fontVm: FontModel get() = context.fontVm
val Context.fontEffectVm: FontModel get() = storeViewModel(FontModel::class.java)
val View.fontEffectVm: FontModel get() = context.fontEffectVm
val Context.actionVm: ActionTagViewModel get() = storeViewModel(ActionTagViewModel::class.java)
val View.actionVm: ActionTagViewModel get() = context.actionVm
/**
 * actionViewModel returns the EditorStatusViewModel, while actionVm, actionsVm and
 * getActionViewModel return the ActionTagViewModel; the names are close but the instances differ.
 */
fun Context.actionViewModel(): EditorStatusViewModel = storeViewModel(EditorStatusViewModel::class.java)
fun View.actionViewModel(): EditorStatusViewModel = context.actionViewModel()
/**
 * getColorVm shares ColorViewModel2 with colorVm. It keeps the JVM name getColorVm, which is why
 * colorVm's getters carry another name.
 */
fun Context.getColorVm(): ColorViewModel2 = storeViewModel(ColorViewModel2::class.java)
fun View.getColorVm(): ColorViewModel2 = context.getColorVm()
fun Context.getQuickStyleVm(): VelveVelViewModel = storeViewModel(VelveVelViewModel::class.java)
fun View.getQuickStyleVm(): VelveVelViewModel = context.getQuickStyleVm()
/**
 * getBgVm returns the shared EditorStatusViewModel, the same instance as backgroundStore.
 */
fun Context.getBgVm(): EditorStatusViewModel = storeViewModel(EditorStatusViewModel::class.java)
fun View.getBgVm(): EditorStatusViewModel = context.getBgVm()
