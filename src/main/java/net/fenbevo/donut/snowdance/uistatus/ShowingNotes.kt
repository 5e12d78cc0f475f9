/*
 * A locked state for notes. The model opens or closes before ToggleNotes reports {isShowing: true}
 * or {isShowing: false}, and the lock changes last.
 */
package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.bagel.ui.editor.viewmodel.NotesViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class ShowingNotes(notes: NotesViewModel, snowdance: WebBridge) :
    AbstractCollaborationLockUIStatus(snowdance) {
    private val notes = notes
    private val web = snowdance

    private fun notifyNotes(isShowing: Boolean) {
        val json = "{isShowing: $isShowing}"
        web.notify("ToggleNotes", json)
    }

    override fun enter() {
        notes.open()
        notifyNotes(true)
        super.enter()
    }

    override fun exit() {
        notes.close()
        notifyNotes(false)
        super.exit()
    }
}
