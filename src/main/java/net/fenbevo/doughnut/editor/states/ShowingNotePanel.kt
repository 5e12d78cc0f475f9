package net.fenbevo.doughnut.editor.states

import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.editor.model.TextRect
import note.NotePanel

class ShowingNotePanel(private val note: TextRect) : AbstractUIState() {
    override fun switchIn() {
        if (!App.isTablet()) {
            editorVm.showPanel(NotePanel::class.java.name)
        }
        noteVm.show(note)
        userActionsVm.setFlag("SHOW_NOTE", false)
    }

    override fun switchOut() {
        noteVm.hide()
        // Restores the value userActionsVm reports as the previous flag rather than forcing it to
        // true.
        userActionsVm.setFlag("SHOW_NOTE", userActionsVm.previousFlag())
    }
}
