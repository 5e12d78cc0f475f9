/*
 * A locked state around title editing: the title model opens before the lock is taken and closes
 * before it is released.
 */
package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.donut.snowdance.viewmodel.TitleViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class EditingTitle(vm: TitleViewModel, snowdance: WebBridge) :
    AbstractCollaborationLockUIStatus(snowdance) {
    private val title = vm

    override fun enter() {
        title.open()
        super.enter()
    }

    override fun exit() {
        title.close()
        super.exit()
    }
}
