/*
 * Only names the NAVIGATE_RIGHT type; all behaviour comes from LowerCaseKeyAction.
 */
package editor.actions

class NavigateRightAction : LowerCaseKeyAction() {
    override val actionType: String = "NAVIGATE_RIGHT"
}
