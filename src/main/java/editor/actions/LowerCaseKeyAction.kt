package editor.actions

import app.editor.command.NavigateSelectionAction
import java.util.Locale

/**
 * Lowercases with Locale.ENGLISH so the device locale, such as Turkish, cannot change the letters.
 */
abstract class LowerCaseKeyAction : EditorAction() {
    // Last word of the action name, e.g. "up" for NAVIGATE_UP
    private val lowerName: String
        get() = actionType.substringAfterLast("_").lowercase(Locale.ENGLISH)

    override fun execute() {
        scaleVm().postAction(NavigateSelectionAction(lowerName))
    }
}
