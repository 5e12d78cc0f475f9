/*
 * Gives each editor view model a lookup from a Context and, for most of them, from a View. Every
 * View form just reads its own context. Every Context form except contentViewModel passes only the
 * class to getViewModel, so the class alone picks the instance. contentViewModel instead requires
 * the context to be a BaseActivity and builds Content with the activity's intent data.
 */
package app.editor.vm

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModel
import app.base.BaseActivity
import app.di.params.parametersOf
import app.editor.cipher.PasswordViewModel
import app.viewmodel.ViewModelStoreHolder
import app.viewmodel2.activityViewModel

/**
 * The activity's instance of [clazz], found through any ContextWrapper (see storeViewModel).
 */
private fun <T : ViewModel> Context.getViewModel(clazz: Class<T>): T = storeViewModel(clazz)

/**
 * Adding a view model means adding a pair like this one. The View form adds nothing beyond reading
 * view.context, so both forms reach the same instance.
 */
fun Context.markerModel() = getViewModel(MarkerModel::class.java)
fun View.markerModel() = context.markerModel()

fun Context.titleModel() = getViewModel(TitleModel::class.java)
fun View.titleModel() = context.titleModel()

/**
 * ColorModel and the ColorViewModel below are different classes, so colorModel and colorViewModel
 * hold their state separately.
 */
fun Context.colorModel() = getViewModel(ColorModel::class.java)
fun View.colorModel() = context.colorModel()

fun Context.textViewModel() = getViewModel(TextViewModel::class.java)
fun View.textViewModel() = context.textViewModel()

fun Context.noteModel() = getViewModel(NoteModel::class.java)
fun View.noteModel() = context.noteModel()

fun Context.outlinerViewModel() = getViewModel(OutlinerViewModel::class.java)
fun View.outlinerViewModel() = context.outlinerViewModel()

fun Context.baseViewModel() = getViewModel(BaseViewModel::class.java)
fun View.baseViewModel() = context.baseViewModel()

fun Context.exportViewModel() = getViewModel(ExportViewModel::class.java)
fun View.exportViewModel() = context.exportViewModel()

fun Context.shareViewModel() = getViewModel(ShareViewModel::class.java)
fun View.shareViewModel() = context.shareViewModel()

fun Context.velveVelViewModel() = getViewModel(VelveVelViewModel::class.java)
fun View.velveVelViewModel() = context.velveVelViewModel()

fun Context.searchViewModel() = getViewModel(SearchViewModel::class.java)
fun View.searchViewModel() = context.searchViewModel()

fun Context.shapePickerViewModel() = getViewModel(ShapePickerViewModel::class.java)
fun View.shapePickerViewModel() = context.shapePickerViewModel()

fun Context.placeholderViewModel() = getViewModel(PlaceholderViewModel::class.java)
fun View.placeholderViewModel() = context.placeholderViewModel()

fun Context.audioNotePlayer() = getViewModel(AudioNotePlayer::class.java)
fun View.audioNotePlayer() = context.audioNotePlayer()

fun Context.colorViewModel() = getViewModel(ColorViewModel::class.java)
fun View.colorViewModel() = context.colorViewModel()

fun Context.audioNoteRecorder() = getViewModel(AudioNoteRecorder::class.java)
fun View.audioNoteRecorder() = context.audioNoteRecorder()

fun Context.skeletonViewModel() = getViewModel(SkeletonViewModel::class.java)
fun View.skeletonViewModel() = context.skeletonViewModel()

fun Context.toolbarViewModel() = getViewModel(ToolbarViewModel::class.java)
fun View.toolbarViewModel() = context.toolbarViewModel()

fun Context.resourceGroupViewModel() = getViewModel(ResourceGroupViewModel::class.java)
fun View.resourceGroupViewModel() = context.resourceGroupViewModel()

/**
 * There is no View form for PasswordViewModel, so views must call context.passwordViewModel().
 */
fun Context.passwordViewModel() = getViewModel(PasswordViewModel::class.java)

fun Context.textTransformViewModel() = getViewModel(TextTransformViewModel::class.java)
fun View.textTransformViewModel() = context.textTransformViewModel()

/**
 * ColorViewModel2 and SearchViewModel2 are classes of their own, so these secondary lookups stay
 * separate from colorViewModel and searchViewModel.
 */
fun Context.secondaryColorViewModel() = getViewModel(ColorViewModel2::class.java)
fun View.secondaryColorViewModel() = context.secondaryColorViewModel()

fun Context.secondarySearchViewModel() = getViewModel(SearchViewModel2::class.java)
fun View.secondarySearchViewModel() = context.secondarySearchViewModel()

// Scoped to the hosting activity and created with the activity's intent data
fun Context.contentViewModel(): Content {
    // This is an unchecked cast. A context that is not itself a BaseActivity, such as a wrapper
    // around one, throws ClassCastException here.
    val activity = this as BaseActivity
    // The factory lambda gives the activity as both arguments to ViewModelStoreHolder.create. The
    // parameters lambda passes intent.data, which is null when the intent carries no data Uri, so
    // Content must accept a null Uri.
    return activity.activityViewModel(
        null,
        null,
        { ViewModelStoreHolder.create(activity, activity) },
        Content::class
    ) { parametersOf(activity.intent.data) }
}

/**
 * Works only when the view's context is the BaseActivity itself, because it reaches the cast
 * above.
 */
fun View.contentViewModel() = context.contentViewModel()

fun Context.topicTitleViewModel() = getViewModel(TopicTitleViewModel::class.java)
fun View.topicTitleViewModel() = context.topicTitleViewModel()

fun Context.contextMenuViewModel() = getViewModel(ContextMenuViewModel::class.java)
fun View.contextMenuViewModel() = context.contextMenuViewModel()

fun Context.uiStateViewModel() = getViewModel(UIStateViewModel::class.java)
fun View.uiStateViewModel() = context.uiStateViewModel()

fun Context.editorStatusViewModel() = getViewModel(EditorStatusViewModel::class.java)
fun View.editorStatusViewModel() = context.editorStatusViewModel()

fun Context.actionTagViewModel() = getViewModel(ActionTagViewModel::class.java)
fun View.actionTagViewModel() = context.actionTagViewModel()

fun Context.fontModel() = getViewModel(FontModel::class.java)
fun View.fontModel() = context.fontModel()

fun Context.scaleViewModel() = getViewModel(ScaleViewModel::class.java)
fun View.scaleViewModel() = context.scaleViewModel()

fun Context.fontListViewModel() = getViewModel(FontListViewModel::class.java)
fun View.fontListViewModel() = context.fontListViewModel()

fun Context.formatModel() = getViewModel(FormatModel::class.java)
fun View.formatModel() = context.formatModel()

/**
 * Context form only, like passwordViewModel.
 */
fun Context.snowbirdModel() = getViewModel(SnowbirdModel::class.java)

fun Context.inputEditorModel() = getViewModel(InputEditorModel::class.java)
fun View.inputEditorModel() = context.inputEditorModel()

fun Context.resourceModel() = getViewModel(ResourceModel::class.java)
fun View.resourceModel() = context.resourceModel()
