/*
 * Starts HelpActivity through IntentUtil with an empty argument array; it posts no editor command
 * and makes no state change.
 */
package editor.actions

import app.common.IntentUtil
import net.fenbevo.donut.user.ui.HelpActivity

class GotoHelpAction : EditorAction() {
    override val actionType = "GOTO_HELP"
    override fun execute() {
        IntentUtil.startActivityWith(context, HelpActivity::class.java, emptyArray())
    }
}
