/*
 * Sub-panel view model for font properties that also records the current font; open stores that
 * font first, then opens with the provider.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import font.DefaultFont
import font.Font
import property.FontProperty

class FontEffectViewModel : NonOptionSubPanelViewModel<FontProperty>() {
    var font: Font by mutableStateOf<Font>(DefaultFont)
        private set

    fun open(font: Font, provider: () -> FontProperty?) {
        this.font = font
        open(provider)
    }
}
