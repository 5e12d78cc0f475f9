/*
 * Asks previewVm for its FenbeVo preview; leaving this state does nothing.
 */
package net.fenbevo.doughnut.editor.states

class ShowingPreviewForFenbeVo : AbstractUIState() {
    override fun switchIn() {
        previewVm.showForFenbeVo()
    }
}
