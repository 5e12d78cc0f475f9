/*
 * Only names the NAVIGATE_DOWN type; all behaviour comes from LowerCaseKeyAction.
 */
package editor.actions

class NavigateDownAction : LowerCaseKeyAction() {
    override val actionType: String = "NAVIGATE_DOWN"
}
