package app.editor.contract

import net.fenbevo.donut.R

/**
 * Background drawables of the app (net.fenbevo.donut.R.drawable), under the names the code uses.
 */
object BackgroundRes {
    const val selectable = R.drawable.background_selectable
}
