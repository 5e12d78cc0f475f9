/*
 * On entry, opens the link taken from inputVm in the editor's link browser.
 */
package net.fenbevo.doughnut.editor.states

class StartBrowsingLink : AbstractUIState() {
    override fun switchIn() {
        val link = inputVm.currentLink()
        editorVm.linkBrowser().browse(link)
    }

}
