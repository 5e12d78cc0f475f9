package app.common.exts

import android.app.Activity
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import java.io.File

// Names under which callers reach the helpers of this package, plus a few small LiveData, view and
// file helpers they use.

///////////////////// LiveData /////////////////////

/** Sets the value again (posted when off the main thread) so observers see it as changed. */
fun <T> MutableLiveData<T>.notifyChanged() {
    if (Looper.myLooper() == Looper.getMainLooper()) value = value else postValue(value)
}

@JvmName("notifyChangedOf")
fun <T> notifyChanged(data: MutableLiveData<T>) = data.notifyChanged()

fun <T> MutableLiveData<T>.touch() = notifyChanged()

fun <T> MutableLiveData<T>.refreshValue() = notifyChanged()

fun <T> MutableLiveData<T>.forceUpdate() = notifyChanged()

/** Sets the value to null. */
@Suppress("UNCHECKED_CAST")
fun <T> MutableLiveData<T>.clearValue() {
    (this as MutableLiveData<T?>).value = null
}

@JvmName("clearValueOf")
fun <T> clearValue(data: MutableLiveData<T>) = data.clearValue()

/** Sets the value again, so observers run on it once more (the outliner keeps its row after a reload). */
fun <T> MutableLiveData<T>.resetValue() = notifyChanged()

/** Sets a flag back to false. */
fun MutableLiveData<Boolean>.resetFlag() {
    value = false
}

///////////////////// Uri and File /////////////////////

fun Uri.getPathLastSegment(): String = pathLastSegment

@JvmName("pathLastSegmentOf")
fun getPathLastSegment(uri: Uri): String = uri.pathLastSegment

val Uri.nameSegment: String get() = pathLastSegment

fun Uri.getNameWithoutDots(): String = nameWithoutDots

val Uri.displayName: String get() = getDisplayName()

fun Uri.displayName(): String = getDisplayName()

val Uri.baseName: String get() = getBaseName()

val Uri.lastModified: Long get() = getLastModified()

val Uri.fileSizeBytes: Long get() = getDocumentSize()

fun File.getFileUri(): Uri = fileUri

@JvmName("fileUriOf")
fun getFileUri(file: File): Uri = file.fileUri

/** Whether the file is a map document that the editor can open. */
val File.isEditableFile: Boolean get() = isFenbevoFile

/** The name without its ".fenbevo" suffix. */
val String.removeXmindExt: String get() = removeFenbevoExt()

/** Whether [text] links to a topic inside the map ("fenbevo:#..."). */
fun isInternalLink(text: String): Boolean = text.isFenbevoUri()

///////////////////// Views /////////////////////

fun ImageView.getGlideManager(): RequestManager? = glideManager

fun requestManagerOf(view: ImageView): RequestManager? = view.glideManager

fun WebView.dispose() = destroyWebView()

/** Opens [url] in another app; false when nothing can show it. */
fun Activity.tryBrowse(url: String): Boolean = tryOpenUrl(url)

fun MenuItem.setActive(active: Boolean) = setItemEnabled(active)

/** Pads the activity's content below the status bar. */
fun Activity.applyTopInset() {
    findViewById<View>(android.R.id.content).applyInsets(bottom = false)
}

/** Pads this view by the system bars' insets. */
fun View.applyInsets(bottom: Boolean = true) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.setPadding(bars.left, bars.top, bars.right, if (bottom) bars.bottom else 0)
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

/** Even spacing between the cells of a grid (see [setGridSpacing]). */
fun RecyclerView.addGridSpacing(spacing: Int, cb: (outRect: Rect) -> Unit = {}) = setGridSpacing(spacing, cb)

/** The same offset around every item; [cb] may change it. */
fun RecyclerView.addSpacingDecoration(spacing: Int, cb: (outRect: Rect) -> Unit = {}) {
    addOffsetDecoration { outRect, _, _ ->
        outRect.set(spacing, spacing, spacing, spacing)
        cb(outRect)
    }
}

/** Updates the adapter from [old] to [new] (see [updateWithDiff]). */
fun <T> RecyclerView.Adapter<*>.notifyDiff(old: List<T>, new: List<T>, compare: (T, T) -> Boolean) =
    updateWithDiff(old, new, compare)

/** Keeps the LiveData active (and its sources computing) with an observer that ignores the values. */
fun <T> androidx.lifecycle.LiveData<T>.observeForever() = observeForever { }
