/*
 * Shows either the preview panel or the not-supported panel, as previewVm decides, and hides that
 * panel on leaving.
 */
package net.fenbevo.doughnut.editor.states

import net.fenbevo.doughnut.util.isTrue
import preview.PreviewNotSupportPanel
import preview.PreviewPanel

class ShowingPreview : AbstractUIState() {
    override fun switchIn() {
        if (previewVm.isNotSupported()) {
            editorVm.showPanel(PreviewNotSupportPanel::class.java.name)
            previewNotSupportVm.show()
        } else {
            editorVm.showPanel(PreviewPanel::class.java.name)
            previewVm.show()
        }
    }

    override fun switchOut() {
        // Decides what to hide from whether the not-supported view is showing now, not from the
        // branch switchIn took.
        if (isTrue(previewNotSupportVm.isShowing)) previewNotSupportVm.hide()
        else previewVm.hide()
    }

}
