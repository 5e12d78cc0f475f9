/*
 * A locked state for the task info panel. Each transition first sends ToggleTaskInfo with a flag,
 * {isShowing: true} on enter and false on exit, then opens or closes the model; the lock changes
 * last.
 */
package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.donut.snowdance.viewmodel.InsertTaskInfoViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class ShowTaskInfo(vm: InsertTaskInfoViewModel, snowdance: WebBridge) :
    AbstractCollaborationLockUIStatus(snowdance) {
    private val taskInfo = vm

    private val web = snowdance

    private fun notifyTaskInfo(isShowing: Boolean) {
        val json = "{isShowing: $isShowing}"
        web.notify("ToggleTaskInfo", json)
    }

    override fun enter() {
        notifyTaskInfo(true)
        taskInfo.open()
        super.enter()
    }

    override fun exit() {
        notifyTaskInfo(false)
        taskInfo.close()
        super.exit()
    }
}
