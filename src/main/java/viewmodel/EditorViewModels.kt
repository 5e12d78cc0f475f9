/*
 * Each name here is a one-line lookup through storeViewModel or storeContent. Each View form only
 * forwards to the view's context, so a view gets the same lookup as that context. Several names
 * request the same class, so they reach whatever single instance the store keeps for it.
 */
package viewmodel

import android.content.Context
import android.view.View
import app.base.BaseViewModel
import app.editor.vm.Content
import app.editor.vm.EditorStatusViewModel
import app.editor.vm.FormatModel
import app.editor.vm.ResourceModel
import app.editor.vm.ScaleViewModel
import app.editor.vm.ShapePickerViewModel
import app.editor.vm.SkeletonViewModel
import app.editor.vm.SnowbirdModel
import app.editor.vm.TextTransformViewModel
import app.editor.vm.ToolbarViewModel
import app.editor.vm.TopicTitleViewModel
import app.editor.vm.UIStateViewModel
import app.editor.vm.panelState
import app.editor.vm.storeContent
import app.editor.vm.storeViewModel

/*
 * The editor's view models under the names that the editor's views import from this package. Each
 * returns the instance kept by the hosting activity's ViewModelStore (see app.editor.vm.EditorAccessors).
 */

val Context.backgroundViewModel: EditorStatusViewModel get() = storeViewModel(EditorStatusViewModel::class.java)
/**
 * Like every View form below, this one only forwards to View.context.
 */
val View.backgroundViewModel: EditorStatusViewModel get() = context.backgroundViewModel
/**
 * documentViewModel and sheetVm both call storeContent, so they make the same Content lookup.
 */
val Context.documentViewModel: Content get() = storeContent()
val View.documentViewModel: Content get() = context.documentViewModel
val Context.illustrationVm: SnowbirdModel get() = storeViewModel(SnowbirdModel::class.java)
val View.illustrationVm: SnowbirdModel get() = context.illustrationVm
val Context.scrollViewModel: ScaleViewModel get() = storeViewModel(ScaleViewModel::class.java)
val View.scrollViewModel: ScaleViewModel get() = context.scrollViewModel
val Context.skeletonVM: SkeletonViewModel get() = storeViewModel(SkeletonViewModel::class.java)
val View.skeletonVM: SkeletonViewModel get() = context.skeletonVM
/**
 * skeletonVM, snowballInitializer, snowballViewModel and snowballVm all request SkeletonViewModel.
 */
val Context.snowballInitializer: SkeletonViewModel get() = storeViewModel(SkeletonViewModel::class.java)
val View.snowballInitializer: SkeletonViewModel get() = context.snowballInitializer
val Context.snowballViewModel: SkeletonViewModel get() = storeViewModel(SkeletonViewModel::class.java)
val View.snowballViewModel: SkeletonViewModel get() = context.snowballViewModel
val Context.textTransformVm: TextTransformViewModel get() = storeViewModel(TextTransformViewModel::class.java)
val View.textTransformVm: TextTransformViewModel get() = context.textTransformVm
val Context.vm: ShapePickerViewModel get() = storeViewModel(ShapePickerViewModel::class.java)
val View.vm: ShapePickerViewModel get() = context.vm

/**
 * actionVm and backgroundViewModel both request EditorStatusViewModel.
 */
fun Context.actionVm(): EditorStatusViewModel = storeViewModel(EditorStatusViewModel::class.java)
fun View.actionVm(): EditorStatusViewModel = context.actionVm()
/**
 * commandVm, commandVmOf and scrollViewModel all request ScaleViewModel.
 */
fun Context.commandVm(): ScaleViewModel = storeViewModel(ScaleViewModel::class.java)
fun View.commandVm(): ScaleViewModel = context.commandVm()
fun Context.getFormatVm(): FormatModel = storeViewModel(FormatModel::class.java)
fun View.getFormatVm(): FormatModel = context.getFormatVm()
/**
 * panelVm resolves ToolbarViewModel.
 */
fun Context.panelVm(): ToolbarViewModel = storeViewModel(ToolbarViewModel::class.java)
fun View.panelVm(): ToolbarViewModel = context.panelVm()
fun Context.sheetVm(): Content = storeContent()
fun View.sheetVm(): Content = context.sheetVm()
fun Context.titleEditVm(): TopicTitleViewModel = storeViewModel(TopicTitleViewModel::class.java)
fun View.titleEditVm(): TopicTitleViewModel = context.titleEditVm()

/** The sheet panel shows while the UI state is a sheet state (UIStateViewModel.isSheetState). */
fun Context.sheetPanelVm(): UIStateViewModel = storeViewModel(UIStateViewModel::class.java)
fun View.sheetPanelVm(): UIStateViewModel = context.sheetPanelVm()

/**
 * The same lookup as Context.commandVm, with the context passed as an argument.
 */
fun commandVmOf(context: Context): ScaleViewModel = context.storeViewModel(ScaleViewModel::class.java)

/** The snowball page's view model, for the web view that hosts the page. */
fun snowballVm(view: View): SkeletonViewModel = view.context.storeViewModel(SkeletonViewModel::class.java)
