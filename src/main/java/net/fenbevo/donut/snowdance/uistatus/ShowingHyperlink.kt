/*
 * A locked state for the hyperlink dialog. Enter and exit both send ToggleHyperlink first, with
 * {value: true} or {value: false}. They then open or close the model, and lock or unlock the web
 * view last.
 */
package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.bagel.ui.editor.viewmodel.InsertHyperlinkViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class ShowingHyperlink(vm: InsertHyperlinkViewModel, snowdance: WebBridge) :
    AbstractCollaborationLockUIStatus(snowdance) {
    private val hyperlink = vm
    private val web = snowdance


    private fun notifyHyperlink(hyperLinkVisible: Boolean) {
        val json = "{value: $hyperLinkVisible}"
        web.notify("ToggleHyperlink", json)
    }

    override fun enter() {
        notifyHyperlink(true)
        hyperlink.open()
        super.enter()
    }


    override fun exit() {
        notifyHyperlink(false)
        hyperlink.close()
        super.exit()
    }
}
