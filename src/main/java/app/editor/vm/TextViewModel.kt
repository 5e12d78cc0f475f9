package app.editor.vm

import app.base.BaseViewModel
import app.base.SingleLiveEvent

class TextViewModel : BaseViewModel() {
    /**
     * Starts empty; setText replaces the value and only then calls detach().
     */
    val text = SingleLiveEvent("")
    fun setText(text: String) {
        this.text.value = text
        detach()
    }
}
