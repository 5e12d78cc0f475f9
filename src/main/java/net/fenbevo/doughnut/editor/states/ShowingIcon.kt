/*
 * Shows iconVm with the isMarker flag and hides it on leaving.
 */
package net.fenbevo.doughnut.editor.states

class ShowingIcon(private val isMarker: Boolean) : AbstractUIState() {
    override fun switchIn() = iconVm.show(isMarker)

    override fun switchOut() = iconVm.hide()
}
