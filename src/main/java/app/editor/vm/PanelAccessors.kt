package app.editor.vm

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.archive.EncryptedDocument
import app.common.exts.isFenbevoFile
import app.common.exts.isTrue
import app.common.exts.isImageFile
import app.editor.base.BaseAction
import editor.actions.EditorAction
import editor.actions.EditorAction2
import editor.actions.OpenInPreviewAction
import editor.actions.SaveImageInPreviewAction
import editor.actions.ShareInPreviewAction
import java.io.File
import java.util.Locale
import net.fenbevo.donut.editor.model.MarkerGroup
import net.fenbevo.donut.editor.model.enums.NodeType
import net.fenbevo.donut.editor.model.format.Font
import net.fenbevo.donut.editor.model.format.Node
import net.fenbevo.donut.editor.model.format.Topic
import net.fenbevo.donut.editor.model.format.TopicTitleFormatInfo
import net.fenbevo.donut.editor.states.UIState

/*
 * The view models and their state under the names that the editor's panels (bottom bar, outliner,
 * format and insert panels, context menu, preview, audio, LaTeX) use. Each accessor returns the
 * instance kept by the hosting activity's ViewModelStore (see EditorAccessors); each member name
 * reads the state that the view model already keeps.
 */

// Accessors, property forms.
val Context.outlinerViewModel: OutlinerViewModel get() = storeViewModel(OutlinerViewModel::class.java)
val View.outlinerViewModel: OutlinerViewModel get() = context.outlinerViewModel
val Context.contentViewModel: Content get() = storeContent()
val View.contentViewModel: Content get() = context.contentViewModel

// OutlinerViewModel.
val OutlinerViewModel.toggleState: LiveData<Boolean> get() = isOpened
val OutlinerViewModel.isDragging: Boolean get() = isDragging()
val OutlinerViewModel.isSelectingTopic: Boolean get() = isSelectingTopic()
val OutlinerViewModel.hasEmptySelectedTitle: Boolean get() = hasEmptySelectedTitle()

// ContextMenuViewModel: a menu shows while it has items (showMenu* set them, dismiss empties them).
val ContextMenuViewModel.show: LiveData<Boolean> get() = enables.map { it.isNotEmpty() }

/** A resource of the document, by its name in the resources folder. */
fun EncryptedDocument.fileFor(name: String): File = getResourceFile(name)

/**
 * A value computed from [sources]: it holds the current result from the start (so it can be read
 * without an observer) and follows the sources while observed.
 */
private fun <T> derived(vararg sources: LiveData<*>, compute: () -> T): LiveData<T> =
    MediatorLiveData<T>().apply {
        value = compute()
        sources.forEach { source -> addSource(source) { value = compute() } }
    }

// A panel shows while its view model is detached (state false), see PanelModel.
val app.base.BaseViewModel.opened: LiveData<Boolean> get() = derived(state) { state.value != true }
val app.base.BaseViewModel.isOpened: LiveData<Boolean> get() = opened
val app.base.BaseViewModel.isActive: LiveData<Boolean> get() = opened
val app.base.BaseViewModel.isVisible: LiveData<Boolean> get() = opened
/** The panel is open (its lists are loaded and kept up to date). */
val app.base.BaseViewModel.loadingLive: LiveData<Boolean> get() = opened

// Actions from the panels go to the editor activity (EditorStatusViewModel.dispatch).
val Context.dispatcher: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
val View.dispatcher: EditorStatusViewModel get() = context.dispatcher
/** Every editor action is an EditorAction (a BaseAction). */
fun EditorStatusViewModel.dispatch(action: EditorAction2) = dispatch(action as BaseAction)

// The format panel's state (FormatModel): the selected node and the sheet.
fun FormatModel.selectedNode(): MutableLiveData<Node> = node
fun FormatModel.selectedTopic(): MutableLiveData<Topic> = topic
fun FormatModel.topicData(): MutableLiveData<Topic> = topic
fun FormatModel.nodeInfo(): MutableLiveData<Node> = node
fun FormatModel.formatInfo(): MutableLiveData<TopicTitleFormatInfo> = titleFormat
/** The cells follow the selection while the format panel shows (it re-sends the node on opening). */
val FormatModel.isReady: LiveData<Boolean> get() = isOpened
fun FormatModel.rootVisibilityEnabled(): LiveData<Boolean> = isOpened
/** A node is selected on the map. */
fun FormatModel.hasSelection(): LiveData<Boolean> =
    derived(node, nodeType) { node.value != null && nodeType.value != NodeType.UNKNOWN }
/** The central topic of a sheet with multi-line colours is selected: its branches take the colour list. */
val FormatModel.branchSelected: LiveData<Boolean>
    get() = derived(topic, sheet) { topic.value?.isRoot == true && sheet.value?.isMultiLineColorsEnabled == true }
/** The sheet's multi-line colours, space separated. */
val FormatModel.swatchValue: LiveData<String>
    get() = MediatorLiveData<String>().apply {
        // refresh() clears the sheet for a moment; the colours follow the next sheet.
        addSource(sheet) { sheet -> sheet?.let { value = it.multiLineColors } }
    }

// The colour panel (ColorViewModel2): one colour per group, and a palette for each group.
val View.colorPanelVm: ColorViewModel2 get() = context.storeViewModel(ColorViewModel2::class.java)
val ColorViewModel2.groupColors: Array<String> get() = colors
val ColorViewModel2.type get() = colorType
val ColorViewModel2.currentColor: String get() = color
fun ColorViewModel2.selectGroup(index: Int) = setGroupIndex(index)
fun ColorViewModel2.updateColor(color: String) = selectColor(color)

// The multi-line colour panel (ColorModel).
val View.multiColorVm: ColorModel get() = context.storeViewModel(ColorModel::class.java)
val ColorModel.colorGroups: Array<Array<String>> get() = colorPalettes
val ColorModel.colorNames: List<String> get() = colorPaletteNames
val ColorModel.labelLive: MutableLiveData<String> get() = colorName
val ColorModel.colorsEnabledLive: MutableLiveData<Boolean> get() = colorsEnabled
val ColorModel.selectedIndex: Int get() = selectedColorIndex
fun ColorModel.setColors(enabled: Boolean, colors: String) = selectColors(enabled, colors)
/** Drops the selected colours; the enabled flag stays as it is. */
fun ColorModel.clearColors() {
    colorName.value = ""
}

// Fonts: the family list (FontListViewModel) and the effects of one family (FontModel).
val FontModel.selectedFont: MutableLiveData<Font> get() = font
val FontModel.selectedIndices: Int get() = findEffectIndex()
fun FontModel.selectFont(family: String, effect: net.fenbevo.donut.editor.model.format.FontEffect) =
    setFontFamilyAndEffect(family, effect)
val FontListViewModel.currentFont: Font? get() = selectedFont
fun FontListViewModel.Companion.defaultFonts(): List<Font> = fonts

// Shapes, text transforms, themes.
/** The background panel's theme icons: the skeleton (fill) and the colour theme (border). */
fun themeIconsOf(view: View): SkeletonViewModel = view.context.storeViewModel(SkeletonViewModel::class.java)
fun SkeletonViewModel.fillIconData(): LiveData<String> = skeletonId
fun SkeletonViewModel.fillIconSvg(): String? = getSkeletonSvg()
fun SkeletonViewModel.borderIconData(): LiveData<String> = currentColorId
fun SkeletonViewModel.borderIconSvg(): String? = getColorSvg()

// Quick styles (VelveVel).
val EditorStatusViewModel.bg: MutableLiveData<Int> get() = backgroundColor
fun View.getNavigator(): UIStateViewModel = context.storeViewModel(UIStateViewModel::class.java)
fun UIStateViewModel.navigateBack() = back()

/** Whether the panel shows. */
fun app.base.BaseViewModel.isOpen(): LiveData<Boolean> = opened
/** Hides the panel. */
fun app.base.BaseViewModel.close() = attach()

// Audio notes: the recorder, the player, and the editor they report to.
fun recorderOf(view: View): AudioNoteRecorder = view.context.storeViewModel(AudioNoteRecorder::class.java)
fun playerOf(view: View): AudioNotePlayer = view.context.storeViewModel(AudioNotePlayer::class.java)
fun editorOf(view: View): EditorStatusViewModel = view.context.storeViewModel(EditorStatusViewModel::class.java)
/** The UI state machine: closing a panel goes back to the plain map (its state's switchOut hides it). */
fun editorPanelOf(view: View): UIStateViewModel = view.context.storeViewModel(UIStateViewModel::class.java)
fun UIStateViewModel.close() = resetToNormal()

// The LaTeX (MathJax) editor: the formula of the selected topic.
var TextViewModel.latex: String
    get() = text.value ?: ""
    set(value) {
        text.value = value
    }
val TextViewModel.isOpenedFlow: LiveData<Boolean> get() = opened

// The attachment preview (PreviewViewModel).
/** What can be done with the previewed file, in menu order. */
val PreviewViewModel.exporters: List<EditorAction>
    get() = mutableListOf(ShareInPreviewAction(), OpenInPreviewAction()).apply {
        // Saving an image into the gallery goes through MediaStore (Android 10 and later).
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) add(SaveImageInPreviewAction())
    }
/** Images are shown by the photo view. */
fun PreviewViewModel.isSystemFile(): Boolean = file.value?.isImageFile == true
/** A .fenbevo attachment, shown by its thumbnail and opened as a map of its own. */
fun PreviewViewModel.isReadOnlyFile(): Boolean = file.value?.isFenbevoFile == true
fun PreviewViewModel.isPdf(): Boolean =
    file.value?.let { it.isFile && it.extension.lowercase(Locale.ENGLISH) == "pdf" } == true

// Tool lists and action states (ActionTagViewModel).
/** The toolbar's first list: every tool that is not in the second one. */
fun ActionTagViewModel.firstActions(): Array<EditorAction> =
    allActions.filterKeys { it !in secondaryActions }.values.toTypedArray()
fun ActionTagViewModel.secondActions(): Array<EditorAction> = secondaryActions.values.toTypedArray()
fun ActionTagViewModel.canRun(action: EditorAction2): Boolean = isEnabled(action.actionType)
fun ActionTagViewModel.actionUpdates(): LiveData<String> = tagChanged

// Insert panel, markers and stickers.
/** The insert panel's rows. */
fun ResourceModel.actions(): Array<EditorAction> = markerResources
fun MarkerModel.groups(): LiveData<List<MarkerGroup>> = markerGroups

/** The sticker panel's open state. */
fun Context.stickerPanel(): BaseViewModel = panelState("sticker", closed = true)
fun View.stickerPanel(): BaseViewModel = context.stickerPanel()

// Search: results, keywords and the selected result (SearchViewModel).
val SearchViewModel.searchState: LiveData<Boolean> get() = opened
fun SearchViewModel.keywords(): LiveData<String> = keywords
/** Selecting a result: the search panel focuses the map on it (SearchPanel observes selectedElement). */
fun SearchViewModel.openElement(element: net.fenbevo.donut.editor.model.SearchElement) = setSelectedElement(element)
fun <T> LiveData<T>.safeValue(): T? = value

// Sheets, UI states, the title editor.
fun Content.sheetsData(): LiveData<net.fenbevo.donut.editor.model.Sheets> = sheets
/** The indexes of the sheets that changed (Content.selectSheet). */
fun Content.changedIndexes(): LiveData<HashSet<Int>> = getSelectedSheetIds()
fun app.base.BaseViewModel.openState(): LiveData<Boolean> = opened
/** The sheet panel shows in the sheet states: its list, its menu, its dialogs and a switch. */
fun UIStateViewModel.openState(): LiveData<Boolean> = stateLive.map { isSheetState(it) }
fun UIStateViewModel.closePanel() = resetToNormal()
fun UIStateViewModel.uiState(): LiveData<UIState> = stateLive
fun EditorStatusViewModel.executeAction(action: BaseAction) = dispatch(action)
/** The title synced from the text field (TitleEditText.syncText). */
fun TopicTitleViewModel.editedTitle(): String = getInitialTitle()
/** Whether the synced title differs from the topic's title. */
fun TopicTitleViewModel.editingTopic(): Boolean = isTextChanged()
/** The title editor is closed, so nothing is sent to the page. */
fun TopicTitleViewModel.isSyncSuspended(): Boolean = !isEditing.isTrue
fun TopicTitleViewModel.titleState(): MutableLiveData<String> = getTitleText()
fun <T> MutableLiveData<T>.update(value: T) {
    this.value = value
}
