package app.editor.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.SingleLiveEvent
import app.common.exts.notifyChanged
import app.common.exts.setFalse
import app.common.exts.setTrue
import net.fenbevo.donut.editor.model.Rect
import net.fenbevo.donut.editor.model.TopicTitleEditingInfo
import net.fenbevo.donut.editor.model.format.TopicTitleFormatInfo

class TopicTitleViewModel : BaseViewModel() {
    private var initialTitle = ""
    private var matrixLabel = false
    private var unedited = false
    private var cursor = 0
    private val titleFormat = SingleLiveEvent<TopicTitleFormatInfo>()

    private val titleText = SingleLiveEvent("")
    private val editing = SingleLiveEvent(false)
    private val rectLive = MutableLiveData<Rect?>()
    private val maxWidthLive = SingleLiveEvent(0)

    fun getInitialTitle(): String {
        return initialTitle
    }

    /**
     * Refreshes every field from info; the baseline for isTextChanged is taken from info's
     * text, since the posted value may not have landed yet.
     */
    private fun applyEditingInfo(info: TopicTitleEditingInfo) {
        matrixLabel = info.isMatrixLabel
        unedited = info.isUnedited
        info.maxWidth.also { maxWidthLive.postValue(it) }
        info.text.also { titleText.postValue(it) }
        info.rect.also { rectLive.postValue(it) }
        // No new format comes with info; the current one is re-announced to observers.
        notifyChanged(titleFormat)
        setInitialTitle(info.text)
    }

    fun captureInitialTitle() {
        initialTitle = titleText.value!!
    }

    fun startEditing(info: TopicTitleEditingInfo) {
        editing.setTrue()
        applyEditingInfo(info)
    }

    fun getCursor(): Int {
        return cursor
    }

    fun getTitleText(): SingleLiveEvent<String> {
        return titleText
    }

    fun getRect(): MutableLiveData<Rect?> {
        return rectLive
    }

    fun getEditing(): SingleLiveEvent<Boolean> {
        return editing
    }

    fun isMatrixLabel(): Boolean {
        return matrixLabel
    }

    fun isTextChanged(): Boolean {
        // True once the text differs from the baseline taken by the last capture or
        // setInitialTitle.
        return titleText.value != initialTitle
    }

    fun isUnedited(): Boolean {
        return unedited
    }

    fun setInitialTitle(title: String) {
        initialTitle = title
    }

    fun setCursor(position: Int) {
        cursor = position
    }

    /**
     * Unlike startEditing, this detaches and sets editing to false before applying the new info.
     */
    fun restartEditing(info: TopicTitleEditingInfo) {
        detach()
        editing.setFalse()
        applyEditingInfo(info)
    }

    fun endEditing() {
        attach()
    }

    fun setTitleFormat(titleFormatInfo: TopicTitleFormatInfo) {
        titleFormat.postValue(titleFormatInfo)
    }

    /* The names that the editor activity and the bridge commands use. */

    // The title editor shows while this view model is detached: it starts closed, until a title
    // edit opens it (restartEditing).
    init { attach() }

    /** True while the title editor is open (the keyboard watcher follows it). */
    val isEditing: LiveData<Boolean> get() = opened

    /** The bottom edge of the last tapped topic, in page pixels. */
    private var tapBottom = 0

    fun getTapBottom(): Int = tapBottom

    fun setTapBottom(bottom: Int) {
        tapBottom = bottom
    }

    /** The selected topic's title format; nothing changes when the topic has none. */
    fun setTopicText(format: TopicTitleFormatInfo?) {
        format?.let { setTitleFormat(it) }
    }

    /** Moves the open title editor to [rect]. */
    fun updateRect(rect: Rect) {
        rectLive.value = rect
    }
}
