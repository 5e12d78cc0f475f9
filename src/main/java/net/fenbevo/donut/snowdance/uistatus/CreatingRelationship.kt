package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class CreatingRelationship(snowdance: WebBridge) :
    AbstractCollaborationLockUIStatus(snowdance) {
    private val web2 = snowdance
    /**
     * Cancels relationship creation before the lock is released.
     */
    override fun exit() {
        web2.call("CancelRelationshipCreation")
        super.exit()
    }
}
