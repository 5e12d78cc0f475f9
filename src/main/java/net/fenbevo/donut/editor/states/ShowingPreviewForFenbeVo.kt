package net.fenbevo.donut.editor.states

class ShowingPreviewForFenbeVo : AbstractUIState() {
    override fun switchIn() {
        // Leaving this state does nothing, because it uses the default switchOut.
        previewVm.showForFenbeVo()
    }
}
