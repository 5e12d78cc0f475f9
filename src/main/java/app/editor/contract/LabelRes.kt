package app.editor.contract

import net.fenbevo.donut.R

/**
 * Labels of the format cells (string resources) of the app (net.fenbevo.donut.R.string), under the names the code uses.
 */
object LabelRes {
    const val STYLE = R.string.STYLE
    const val swatches = R.string.swatches
    const val textAlign = R.string.textAlign
}
