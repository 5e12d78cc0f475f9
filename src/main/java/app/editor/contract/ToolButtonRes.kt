package app.editor.contract

import net.fenbevo.donut.R

/**
 * Background drawables of the tool buttons of the app (net.fenbevo.donut.R.drawable), under the names the code uses.
 */
object ToolButtonRes {
    const val background = R.drawable.tool_button_background
}
