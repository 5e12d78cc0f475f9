/*
 * Base for states that lock the web view while active: enter calls setLocked(true) and exit calls
 * setLocked(false).
 */
package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.donut.snowdance.viewmodel.WebBridge

sealed class AbstractCollaborationLockUIStatus(private val web: WebBridge) : UIStatus {
    override fun enter() {
        web.setLocked(true)
    }

    override fun exit() {
        web.setLocked(false)
    }
}
