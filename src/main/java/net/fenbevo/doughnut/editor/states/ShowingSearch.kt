/*
 * Opens the search panel and hides the search action flag; leaving hides search and sets that flag
 * back to true.
 */
package net.fenbevo.doughnut.editor.states

import search.SearchPanel

class ShowingSearch : AbstractUIState() {
    override fun switchIn() {
        editorVm.showPanel(SearchPanel::class.java.name)
        searchVm.show()
        userActionsVm.setFlag("SHOW_SEARCH", false)
    }

    override fun switchOut() {
        searchVm.hide()
        userActionsVm.setFlag("SHOW_SEARCH", true)
    }
}
