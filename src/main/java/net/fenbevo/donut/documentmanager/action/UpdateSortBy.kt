/*
 * Picks a new sort type. Choosing the current type again flips its direction.
 */
package net.fenbevo.donut.documentmanager.action

import app.model.SortBy
import net.fenbevo.donut.common.ui.component.SortType

class UpdateSortBy(private val type: SortType) : AbstractAction() {
    override fun exec() {
        // With no current sort value, returns without changing anything.
        val old = uiController.sortBy().value ?: return
        val new = SortBy(type)
        // If the current sort is NAME ascending, tapping NAME gives reversed = true, and tapping
        // it again gives false. Switching to another type always starts unreversed.
        new.reversed = (new.type == old.type && !old.reversed)
        uiController.setSortBy(new)
    }
}
