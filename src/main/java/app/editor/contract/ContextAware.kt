package app.editor.contract

import android.content.Context
import app.editor.cipher.PasswordViewModel
import app.editor.vm.*

interface ContextAware {
    /**
     * Current context.
     */
    var context: Context

    /**
     * Get [PlaceholderViewModel] for the current [context].
     */
    val placeholderViewModel: PlaceholderViewModel
        get() = getPlaceholderViewModel(context)

    /**
     * Get [ColorViewModel] for the current [context].
     */
    val colorViewModel: ColorViewModel
        get() = getColorViewModel(context)

    /**
     * Get [SkeletonViewModel] for the current [context].
     */
    val skeletonViewModel: SkeletonViewModel
        get() = getSkeletonViewModel(context)

    /**
     * Get [ResourceGroupViewModel] for the current [context].
     */
    val resourceGroupViewModel: ResourceGroupViewModel
        get() = getResourceGroupViewModel(context)

    /**
     * Get [TextTransformViewModel] for the current [context].
     */
    val textTransformViewModel: TextTransformViewModel
        get() = getTextTransformViewModel(context)

    /**
     * Get [SearchViewModel2] for the current [context].
     */
    val searchViewModel2: SearchViewModel2
        get() = getSearchViewModel2(context)

    /**
     * Get [TopicTitleViewModel] for the current [context].
     */
    val topicTitleViewModel: TopicTitleViewModel
        get() = getTopicTitleViewModel(context)

    /**
     * Get [UIStateViewModel] for the current [context].
     */
    val uiStateViewModel: UIStateViewModel
        get() = getUIStateViewModel(context)

    /**
     * Get [ActionTagViewModel] for the current [context].
     */
    val actionTagViewModel: ActionTagViewModel
        get() = getActionTagViewModel(context)

    /**
     * Get [ScaleViewModel] for the current [context].
     */
    val scaleViewModel: ScaleViewModel
        get() = getScaleViewModel(context)

    /**
     * Get [AudioNotePlayer] for the current [context].
     */
    val audioNotePlayer: AudioNotePlayer
        get() = getAudioNotePlayer(context)

    /**
     * Get [AudioNoteRecorder] for the current [context].
     */
    val audioNoteRecorder: AudioNoteRecorder
        get() = getAudioNoteRecorder(context)

    /**
     * Get [ToolbarViewModel] for the current [context].
     */
    val toolbarViewModel: ToolbarViewModel
        get() = getToolbarViewModel(context)

    /**
     * Get [PasswordViewModel] for the current [context].
     */
    val passwordViewModel: PasswordViewModel
        get() = getPasswordViewModel(context)

    /**
     * Get [ColorViewModel2] for the current [context].
     */
    val colorViewModel2: ColorViewModel2
        get() = getColorViewModel2(context)

    /**
     * Get [Content] for the current [context].
     */
    val content: Content
        get() = getContent(context)

    /**
     * Get [ContextMenuViewModel] for the current [context].
     */
    val contextMenuViewModel: ContextMenuViewModel
        get() = getContextMenuViewModel(context)

    /**
     * Get [EditorStatusViewModel] for the current [context].
     */
    val editorStatusViewModel: EditorStatusViewModel
        get() = getEditorStatusViewModel(context)

    /**
     * Get [FontModel] for the current [context].
     */
    val fontModel: FontModel
        get() = getFontModel(context)

    /**
     * Get [FontListViewModel] for the current [context].
     */
    val fontListViewModel: FontListViewModel
        get() = getFontListViewModel(context)

    /**
     * Get [FormatModel] for the current [context].
     */
    val formatModel: FormatModel
        get() = getFormatModel(context)

    /**
     * Get [SnowbirdModel] for the current [context].
     */
    val snowbirdModel: SnowbirdModel
        get() = getSnowbirdModel(context)

    /**
     * Get [InputEditorModel] for the current [context].
     */
    val inputEditorModel: InputEditorModel
        get() = getInputEditorModel(context)

    /**
     * Get [ResourceModel] for the current [context].
     */
    val resourceModel: ResourceModel
        get() = getResourceModel(context)

    /**
     * Get [MarkerModel] for the current [context].
     */
    val markerModel: app.editor.vm.MarkerModel
        get() = getMarkerModel(context)

    /**
     * Get [TitleModel] for the current [context].
     */
    val titleModel: app.editor.vm.TitleModel
        get() = getTitleModel(context)

    /**
     * Get [ColorModel] for the current [context].
     */
    val colorModel: app.editor.vm.ColorModel
        get() = getColorModel(context)

    /**
     * Get [TextViewModel] for the current [context].
     */
    val textViewModel: app.editor.vm.TextViewModel
        get() = getTextViewModel(context)

    /**
     * Get [NoteModel] for the current [context].
     */
    val noteModel: app.editor.vm.NoteModel
        get() = getNoteModel(context)

    /**
     * Get [OutlinerViewModel] for the current [context].
     */
    val outlinerViewModel: app.editor.vm.OutlinerViewModel
        get() = getOutlinerViewModel(context)

    /**
     * Get [BaseViewModel] for the current [context].
     */
    val baseViewModel: app.editor.vm.BaseViewModel
        get() = getBaseViewModel(context)

    /**
     * Get [ExportViewModel] for the current [context].
     */
    val exportViewModel: app.editor.vm.ExportViewModel
        get() = getExportViewModel(context)

    /**
     * Get [ShareViewModel] for the current [context].
     */
    val shareViewModel: app.editor.vm.ShareViewModel
        get() = getShareViewModel(context)

    /**
     * Get [VelveVelViewModel] for the current [context].
     */
    val velveVelViewModel: app.editor.vm.VelveVelViewModel
        get() = getVelveVelViewModel(context)

    /**
     * Get [SearchViewModel] for the current [context].
     */
    val searchViewModel: app.editor.vm.SearchViewModel
        get() = getSearchViewModel(context)

    /**
     * Get [ShapePickerViewModel] for the current [context].
     */
    val shapePickerViewModel: app.editor.vm.ShapePickerViewModel
        get() = getShapePickerViewModel(context)

    /*
     * The editor's view models under the names that the UI states and the bridge commands use
     * (see app.editor.vm.EditorAccessors).
     */
    val editorVm: EditorStatusViewModel
        get() = context.editorVm

    val editorViewModel: EditorStatusViewModel
        get() = context.editorViewModel

    val editorStatusVm: EditorStatusViewModel
        get() = context.editorStatusVm

    val viewBridge: EditorStatusViewModel
        get() = context.viewBridge

    val deviceModel: EditorStatusViewModel
        get() = context.deviceModel

    val focusController: UIStateViewModel
        get() = context.focusController

    val editorActions: EditorStatusViewModel
        get() = context.editorActions

    val uiStateVm: UIStateViewModel
        get() = context.uiStateVm

    val uiStatesVm: UIStateViewModel
        get() = context.uiStatesVm

    val stateVm: UIStateViewModel
        get() = context.stateVm

    val stateMachine: UIStateViewModel
        get() = context.stateMachine

    val documentVm: Content
        get() = context.documentVm

    val contentVm: Content
        get() = context.contentVm

    val sheetManager: Content
        get() = context.sheetManager

    val fileCache: Content
        get() = context.fileCache

    val webVm: ScaleViewModel
        get() = context.webVm

    val webViewVm: ScaleViewModel
        get() = context.webViewVm

    val canvasVm: ScaleViewModel
        get() = context.canvasVm

    val editorBridge: ScaleViewModel
        get() = context.editorBridge

    val commandBus: ScaleViewModel
        get() = context.commandBus

    val userActionsVm: ActionTagViewModel
        get() = context.userActionsVm

    val shareVm: ShareViewModel
        get() = context.shareVm

    val printVm: ShareViewModel
        get() = context.printVm

    val cipherVm: PasswordViewModel
        get() = context.cipherVm

    val keyboardVm: TopicTitleViewModel
        get() = context.keyboardVm

    val shortcutVm: ShortcutViewModel
        get() = context.shortcutVm

    val popupVm: ContextMenuViewModel
        get() = context.popupVm

    val contextMenuVm: ContextMenuViewModel
        get() = context.contextMenuVm

    val outlinerVm: OutlinerViewModel
        get() = context.outlinerVm

    val previewVm: PreviewViewModel
        get() = context.previewVm

    val formatVm: FormatModel
        get() = context.formatVm

    val markerVm: MarkerModel
        get() = context.markerVm

    val markerResolver: MarkerModel
        get() = context.markerResolver

    val colorVm: ColorViewModel2
        get() = context.colorVm

    val styleVm: FontListViewModel
        get() = context.styleVm

    val fontListVm: FontListViewModel
        get() = context.fontListVm

    val shapeVm: ShapePickerViewModel
        get() = context.shapeVm

    val resourceVm: ResourceModel
        get() = context.resourceVm

    val sheetVm: BaseViewModel
        get() = context.sheetVm

    val documentState: ContextMenuViewModel
        get() = context.documentState

    val fontManager: TopicTitleViewModel
        get() = context.fontManager

    val preferences: ActionTagViewModel
        get() = context.preferences

    val presenter: EditorStatusViewModel
        get() = context.presenter

    val bridgeState: AudioNotePlayer
        get() = context.bridgeState

    val inputVm: InputEditorModel
        get() = context.inputVm

    val insertVm: ResourceModel
        get() = context.insertVm

    val topicTitleVm: TopicTitleViewModel
        get() = context.topicTitleVm

    val noteVm: NoteModel
        get() = context.noteVm

    val iconVm: SnowbirdModel
        get() = context.iconVm

    val searchVm: SearchViewModel
        get() = context.searchVm

    val velveVelVm: VelveVelViewModel
        get() = context.velveVelVm

    val audioNoteRecorderVm: AudioNoteRecorder
        get() = context.audioNoteRecorderVm

    val audioNotePlayerVm: AudioNotePlayer
        get() = context.audioNotePlayerVm

    val outlineVm: OutlinerViewModel
        get() = context.outlineVm

    val bottomBarVm: ToolbarViewModel
        get() = context.bottomBarVm

    val selectionManager: InputEditorModel
        get() = context.selectionManager

    val themeManager: SkeletonViewModel
        get() = context.themeManager

    val styleManager: InputEditorModel
        get() = context.styleManager

    val resourceManager: OutlinerViewModel
        get() = context.resourceManager

    val markerManager: MarkerModel
        get() = context.markerManager

    val stickerManager: ResourceModel
        get() = context.stickerManager

    val nodeManager: FormatModel
        get() = context.nodeManager

    val historyManager: VelveVelViewModel
        get() = context.historyManager

    val snowbirdStore: SnowbirdModel
        get() = context.snowbirdStore

    val mathJaxVm: TextViewModel
        get() = context.mathJaxVm

    val topicLinkVm: BaseViewModel
        get() = context.topicLinkVm

    val previewNotSupportVm: BaseViewModel
        get() = context.previewNotSupportVm

    val dialogManager: PreviewViewModel
        get() = context.dialogManager

    val backgroundStore: EditorStatusViewModel
        get() = context.backgroundStore

    /** The MathJax panel (its text is the selected topic's formula). */
    val windowManager: TextViewModel
        get() = context.windowManagerVm

    /** The format panel, which lays out the selected topic. */
    val layoutManager: FormatModel
        get() = context.layoutManagerVm

    /** The share flow, whose pending print or export may be cancelled. */
    val clipboardManager: ShareViewModel
        get() = context.printCancelVm
}
