/*
 * User action forwarding exec to the marker view model's show.
 */
package net.fenbevo.donut.snowdance.useraction

import net.fenbevo.bagel.ui.editor.viewmodel.MarkerViewModel

class ShowMarker(private val vm: MarkerViewModel) : UserAction {
    override fun exec() {
        vm.show()
    }
}
