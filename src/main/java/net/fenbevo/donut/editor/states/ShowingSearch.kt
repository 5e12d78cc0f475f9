/*
 * Opens SearchPanel, detaching searchVm and clearing SHOW_SEARCH while it shows. switchOut
 * reattaches searchVm and always sets SHOW_SEARCH back to true.
 */
package net.fenbevo.donut.editor.states

import search.SearchPanel

class ShowingSearch : AbstractUIState() {
    override fun switchIn() {
        editorVm.addClz(SearchPanel::class.java.name)
        searchVm.detach()
        userActionsVm.setFlag("SHOW_SEARCH", false)
    }

    override fun switchOut() {
        searchVm.attach()
        userActionsVm.setFlag("SHOW_SEARCH", true)
    }
}
