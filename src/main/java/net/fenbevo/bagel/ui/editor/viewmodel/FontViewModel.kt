/*
 * Opens the font sub-panel for a target type, turning the family option property into a
 * FontFamilyProperty.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import font.fontOf
import model.TargetType
import property.FontFamilyProperty
import property.FontProperty
import property.OptionProperty
import util.toFontItem

class FontViewModel : SubPanelViewModel<TargetType, FontProperty>(TargetType.TOPIC) {
    fun open(type: TargetType, fontFamilyPropertyProvider: () -> OptionProperty?) {
        super.open(type) {
            // A null from the provider makes this provider return null too; the value is cast to
            // String, and it and each option go through fontOf and toFontItem, keeping key and
            // isMixed.
            val property = fontFamilyPropertyProvider() ?: return@open null
            val value = toFontItem(fontOf(property.value as String))
            FontFamilyProperty(property.key, value, property.options.map {
                toFontItem(
                    fontOf(
                        it
                    )
                )
            }, property.isMixed)
        }
    }
}
