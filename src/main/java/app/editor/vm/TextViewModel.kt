package app.editor.vm

import app.base.BaseViewModel
import app.base.SingleLiveEvent

class TextViewModel : BaseViewModel(), PanelModel {
    init { attach() } // closed until a state opens its panel (a panel shows while detached)
    /**
     * Starts empty; setText replaces the value and only then calls detach().
     */
    val text = SingleLiveEvent("")
    fun setText(text: String) {
        this.text.value = text
        detach()
    }

    /* The MathJax panel's names for the bridge commands (windowManager). */

    /** The selected topic's formula, shown when the panel opens. */
    fun setMathJax(formula: String) {
        text.value = formula
    }
}
