/*
 * A locked state around outline title editing: startEditing runs before the lock is taken on
 * enter, and stopEditing runs before the lock is released on exit.
 */
package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.donut.snowdance.viewmodel.OutlineViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class EditingOutlineTitle(vm: OutlineViewModel, snowdance: WebBridge) :
    AbstractCollaborationLockUIStatus(snowdance) {
    private val outline = vm

    override fun enter() {
        outline.startEditing()
        super.enter()
    }

    override fun exit() {
        outline.stopEditing()
        super.exit()
    }
}
