/*
 * Defines a radio-choice dialog titled PDF whose share model is a ShareAsPdfAction created with
 * each instance.
 */
package editor.actions

class ShowSharePdfDialogAction : RadioChoiceAction() {
    override val actionType: String
        get() = "SHOW_SHARE_PDF_DIALOG"
    override val shareModel: ShareAction = ShareAsPdfAction()
    override val title: String
        get() = "PDF"
}
