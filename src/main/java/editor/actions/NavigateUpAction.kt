/*
 * Only names the NAVIGATE_UP type; all behaviour comes from LowerCaseKeyAction.
 */
package editor.actions

class NavigateUpAction : LowerCaseKeyAction() {
    override val actionType: String = "NAVIGATE_UP"
}
