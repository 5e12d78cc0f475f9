/*
 * Opens the preview through previewVm, using SheetAction's no-argument constructor.
 */
package editor.actions

class OpenInPreviewAction : SheetAction() {
    override val actionType: String = "OPEN_IN_PREVIEW"

    override fun execute() {
        previewVm.open()
    }
}
