/*
 * Holds the current Font as LiveData plus a remembered family and effect, and reports where that
 * effect sits in the font's effect list.
 */
package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import net.fenbevo.donut.editor.model.format.Font
import net.fenbevo.donut.editor.model.format.FontEffect

class FontModel : BaseViewModel() {
    init { attach() } // closed until a state opens its panel (a panel shows while detached)
    private var fontFamily = ""
    var fontEffect: FontEffect? = null
        private set

    val font = MutableLiveData<Font>()

    /**
     * Returns -1 when no font is set, when the remembered family differs from the font's family,
     * or when effects does not contain the effect.
     */
    fun findEffectIndex(): Int {
        font.value?.apply {
            if (family == fontFamily) {
                return effects.indexOf(fontEffect)
            }
        }
        return -1
    }

    fun setFont(font: Font) {
        this.font.value = font
        detach()
    }

    fun setFontFamilyAndEffect(fontFamily: String, effect: FontEffect) {
        this.fontFamily = fontFamily
        this.fontEffect = effect
    }

    /* Names the font panels use. */

    val fontLive: MutableLiveData<Font> get() = font
    val currentFont: Font? get() = font.value
    /**
     * Computed again on every read, so it follows later setFont and setFontFamilyAndEffect calls.
     */
    val selectedIndex: Int get() = findEffectIndex()
}
