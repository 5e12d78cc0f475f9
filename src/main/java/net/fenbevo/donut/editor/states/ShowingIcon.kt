package net.fenbevo.donut.editor.states

class ShowingIcon(private val isMarker: Boolean) : AbstractUIState() {
    override fun switchIn() {
        iconVm.refreshSnowbird(isMarker)
    }

    /**
     * Any exit closes the icon view, whatever isMarker was.
     */
    override fun switchOut() {
        iconVm.close()
    }
}
