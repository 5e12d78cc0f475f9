/*
 * Tracks the chosen text transform, with null meaning none, next to every TextTransform entry in
 * declaration order.
 */
package app.editor.vm

import app.base.BaseViewModel
import net.fenbevo.donut.editor.model.enums.TextTransform

class TextTransformViewModel : BaseViewModel() {
    /**
     * setTextTransform accepts null, which clears the choice.
     */
    var textTransform: TextTransform? = null
        private set

    val textTransforms: Array<TextTransform> = TextTransform.entries.toTypedArray()

    fun setTextTransform(textTransform: TextTransform?) {
        this.textTransform = textTransform
    }

    /** The selected topic's text transform (name the format panel uses). */
    val currentTransform: TextTransform? get() = textTransform
}
