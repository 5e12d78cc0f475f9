package app.editor.contract

import net.fenbevo.donut.R

/**
 * String resources of the editor of the app (net.fenbevo.donut.R.string), under the names the code uses.
 */
object EditorStrings {
    const val recordHint = R.string.recordHint
}
