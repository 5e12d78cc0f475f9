package app.editor.contract

import net.fenbevo.donut.R

/**
 * Background drawables of the colour groups of the app (net.fenbevo.donut.R.drawable), under the names the code uses.
 */
object ColorGroupRes {
    const val background = R.drawable.color_group_background
}
