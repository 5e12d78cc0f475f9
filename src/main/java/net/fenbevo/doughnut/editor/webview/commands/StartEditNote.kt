/*
 * Opens the note panel at the text rect parsed from the message; the next selection change closes
 * it again.
 */
package net.fenbevo.doughnut.editor.webview.commands

import net.fenbevo.doughnut.editor.model.TextRect
import net.fenbevo.doughnut.editor.states.ShowingNotePanel

class StartEditNote : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        states.switchTo(ShowingNotePanel(TextRect.from(param)))
    }
}
