/*
 * Applies a chosen sort type. Re-picking the current type toggles reverse order, and another type
 * starts unreversed. When no current sort is read, nothing changes.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.document.model.SortType
import sorting.SortBy

class UpdateSortBy(private val sortBy: SortType) : AbstractAction() {
    override fun exec() {
        val oldSortBy = drawerController.sortBy.e() ?: return
        val newSortBy = SortBy(sortBy)
        newSortBy.reverse = newSortBy.type == oldSortBy.type && !oldSortBy.reverse
        drawerController.changeSortBy(newSortBy)
    }
}
