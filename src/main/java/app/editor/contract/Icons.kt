package app.editor.contract

import net.fenbevo.donut.R

/**
 * Icon drawables of the app (net.fenbevo.donut.R.drawable), under the names the code uses.
 */
object Icons {
    const val levelIndent = R.drawable.level_indent
}
