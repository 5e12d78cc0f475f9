/*
 * Only names the NAVIGATE_LEFT type; all behaviour comes from LowerCaseKeyAction.
 */
package editor.actions

class NavigateLeftAction : LowerCaseKeyAction() {
    override val actionType: String = "NAVIGATE_LEFT"
}
