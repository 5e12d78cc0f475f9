package app.editor.vm

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.archive.EncryptedDocument
import java.io.File
import net.fenbevo.donut.common.Orientation
import net.fenbevo.donut.editor.ui.ContextMenuView

/*
 * The view models and their state under the names that the editor's panels (bottom bar, outliner,
 * format and insert panels, context menu, preview, audio, LaTeX) use. Each accessor returns the
 * instance kept by the hosting activity's ViewModelStore (see EditorAccessors); each member name
 * reads the state that the view model already keeps.
 */

// Accessors, property forms.
val Context.toolbarVm: ToolbarViewModel get() = storeViewModel(ToolbarViewModel::class.java)
val View.toolbarVm: ToolbarViewModel get() = context.toolbarVm
val Context.outlinerViewModel: OutlinerViewModel get() = storeViewModel(OutlinerViewModel::class.java)
val View.outlinerViewModel: OutlinerViewModel get() = context.outlinerViewModel
val Context.contentViewModel: Content get() = storeContent()
val View.contentViewModel: Content get() = context.contentViewModel
val Context.commandViewModel: ScaleViewModel get() = storeViewModel(ScaleViewModel::class.java)
val View.commandViewModel: ScaleViewModel get() = context.commandViewModel
/** The tag states of the editor's actions (enabled or not), which menus and tool lists show. */
val Context.actionVm: ActionTagViewModel get() = storeViewModel(ActionTagViewModel::class.java)
val View.actionVm: ActionTagViewModel get() = context.actionVm
/** The page's ready signal, for views that set themselves up once the map is shown. */
val Context.scrollVm: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
val View.scrollVm: EditorStatusViewModel get() = context.scrollVm

// EditorStatusViewModel under the panels' names.
/** Set once the page has rendered the map. */
val EditorStatusViewModel.ready: MutableLiveData<Boolean> get() = isWebViewReady
val EditorStatusViewModel.orientation: MutableLiveData<Orientation> get() = orientationLive
val EditorStatusViewModel.selected: MutableLiveData<Boolean> get() = isSelected
val EditorStatusViewModel.bottomOnly: MutableLiveData<Boolean> get() = isBottomOnly
/** Menu items are laid out for the wide (bottom-only) screen. */
val EditorStatusViewModel.resize: MutableLiveData<Boolean> get() = isBottomOnly

// OutlinerViewModel.
val OutlinerViewModel.toggleState: LiveData<Boolean> get() = isOpened
val OutlinerViewModel.isDragging: Boolean get() = isDragging()
val OutlinerViewModel.isSelectingTopic: Boolean get() = isSelectingTopic()
val OutlinerViewModel.hasEmptySelectedTitle: Boolean get() = hasEmptySelectedTitle()

// ContextMenuViewModel: a menu shows while the view model is detached (see showMenu/dismiss).
val ContextMenuViewModel.enables: MutableLiveData<List<String>> get() = getMenuItems()
val ContextMenuViewModel.position: MutableLiveData<ContextMenuView.TargetRect> get() = getMenuTarget()
val ContextMenuViewModel.show: LiveData<Boolean> get() = state.map { !it }
val ContextMenuViewModel.menuOffset: Int get() = topOffset.value ?: 0

/** A resource of the document, by its name in the resources folder. */
fun EncryptedDocument.fileFor(name: String): File = getResourceFile(name)
/** The bundled resource of a marker id. */
fun MarkerModel.resolveMarker(id: String): String? = findMarkerResource(id)
