/*
 * Opens either PreviewPanel or PreviewNotSupportPanel, chosen by previewVm.isNotSupported, and
 * detaches the matching view model. switchOut reattaches the view model picked by the same test.
 */
package net.fenbevo.donut.editor.states

import app.base.BaseViewModel
import app.common.exts.isTrue
import app.preview.PreviewNotSupportPanel
import app.preview.PreviewPanel

class ShowingPreview : AbstractUIState() {
    override fun switchIn() {
        val toDetach: BaseViewModel
        if (previewVm.isNotSupported) {
            editorVm.addClz(PreviewNotSupportPanel::class.java.name)
            toDetach = previewNotSupportVm
        } else {
            editorVm.addClz(PreviewPanel::class.java.name)
            toDetach = previewVm
        }
        // Only the view model of the panel just added is detached; the other one is left as it
        // was.
        toDetach.detach()
    }

    override fun switchOut() {
        // The attach target is chosen as switchIn chose the panel.
        val toAttach = if (previewVm.isNotSupported) {
            previewNotSupportVm
        } else {
            previewVm
        }
        toAttach.attach()
    }
}
