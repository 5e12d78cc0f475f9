/*
 * A locked state whose exit first asks the web side to cancel relationship creation, then unlocks.
 */
package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class CreatingRelationship(snowdance: WebBridge) :
    AbstractCollaborationLockUIStatus(snowdance) {
    private val web = snowdance
    override fun exit() {
        web.call("CancelRelationshipCreation")
        super.exit()
    }
}
