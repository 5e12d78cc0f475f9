/*
 * Ignores its string argument and calls remove() on each listed file, in order.
 */
package net.fenbevo.doughnut.doclist

import net.fenbevo.doughnut.data.DFile

class RemoveItemsAction(private val list: List<DFile>):(String)->Unit {
    override fun invoke(ignored: String) {
        for (file in list) {
            file.remove()
        }
    }
}
