/*
 * Shows the note panel for one TextRect and registers NotePanel unless a restart is pending.
 * SHOW_NOTE is cleared while the panel is open and restored from userActionsVm.getFlag() on exit.
 */
package net.fenbevo.donut.editor.states

import app.base.RecreateFlags
import editor.NotePanel
import net.fenbevo.donut.editor.model.TextRect

class ShowingNotePanel(private val note: TextRect) : AbstractUIState() {
    override fun switchIn() {
        if (!RecreateFlags.restartPending) {
            editorVm.addClz(NotePanel::class.java.name)
        }
        noteVm.setNote(note)
        userActionsVm.setFlag("SHOW_NOTE", false)
    }

    override fun switchOut() {
        noteVm.attach()
        userActionsVm.setFlag("SHOW_NOTE", userActionsVm.getFlag())
    }
}
