/*
 * Sub-panel over nullable strings; open passes empty strings to the base open.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

class ColorThemeViewModel : SubPanelViewModel<String?, String?>("", null) {
    fun open() {
        super.open("") { "" }
    }
}
