/*
 * Derives resTag as "editor_" plus the English-lowercased actionType; for example, ADD_SHEET gives
 * editor_add_sheet.
 */
package editor.actions

import java.util.Locale
import base.ActionBase

interface EditorAction2 : ActionBase {
    override val actionType: String

    override val resTag: String
        get() = "editor_" + actionType.lowercase(Locale.ENGLISH)
}
