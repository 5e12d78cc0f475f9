/*
 * Opens the format panel and sets showFormat false while it is open; exit reverses both.
 */
package net.fenbevo.donut.editor.states

class ShowingFormatPanel() : AbstractUIState() {
    override fun switchIn() {
        formatVm.open()
        userActionsVm.setShowFormat(false)
    }

    override fun switchOut() {
        formatVm.close()
        userActionsVm.setShowFormat(true)
    }
}
