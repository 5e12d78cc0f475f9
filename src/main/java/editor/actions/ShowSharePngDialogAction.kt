/*
 * Defines a radio-choice dialog titled PNG whose share model is a SharePngAction created with each
 * instance.
 */
package editor.actions

class ShowSharePngDialogAction : RadioChoiceAction() {
    override val actionType: String
        get() = "SHOW_SHARE_PNG_DIALOG"
    override val shareModel: ShareAction = SharePngAction()
    override val title: String
        get() = "PNG"
}
