package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.exts.isInternalLink
import net.fenbevo.donut.editor.model.Rect
import net.fenbevo.donut.editor.model.TextRect
import net.fenbevo.donut.editor.model.enums.InputEditorType

class InputEditorModel : BaseViewModel(), PanelModel {
    val editorText = MutableLiveData<String>()
    var editorLink: String = ""
    var editorType: InputEditorType = InputEditorType.HYPER_LINK
        private set
    private val editorRect = MutableLiveData<Rect>()
    init { attach() } // closed until a state shows the editor (Input shows while open)

    fun showEditor(type: InputEditorType, info: TextRect) {
        this.editorType = type
        if (type == InputEditorType.HYPER_LINK) {
            // A hyperlink editor opens blank when the text is an internal link. Other editor types
            // always show the text as given.
            editorText.value = if (isInternalLink(info.text)) "" else info.text
        } else {
            editorText.value = info.text
        }
        editorRect.value = info.rect
        detach()
    }

    /* The names that the UI states and the bridge commands use (inputVm, selectionManager, styleManager). */

    /** The selected topic's link, and its link to another topic. */
    val link = MutableLiveData<String>("")
    val topicLink = MutableLiveData<String>("")

    fun setLink(value: String) {
        link.value = value
    }

    fun setTopicLink(value: String) {
        topicLink.value = value
    }

    fun getCurrentLink(): String = link.value ?: ""

    fun hideEditor() = attach()
}
