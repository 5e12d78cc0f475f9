/*
 * A search state that does not lock the web view. Enter opens the search model, sends ToggleSearch
 * with {isSearching: true} and disables the ShowSearch title action. Exit undoes all three, in the
 * same order.
 */
package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.donut.snowdance.useraction.TitleIconAction
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.SearchViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class ShowingSearch(private val search: SearchViewModel, private val web: WebBridge, private val editor: EditorViewModel) : UIStatus {
    private fun notifySearch(isSearching: Boolean) {
        val json = "{isSearching: $isSearching}"
        web.notify("ToggleSearch", json)
    }

    override fun enter() {
        search.open()
        notifySearch(true)
        editor.disable(TitleIconAction.ShowSearch)
    }

    override fun exit() {
        search.close()
        notifySearch(false)
        editor.enable(TitleIconAction.ShowSearch)
    }
}
