package app.editor.contract

import net.fenbevo.donut.R

/**
 * Drawable resources of the app (net.fenbevo.donut.R.drawable), under the names the code uses.
 */
object Drawables {
    const val buttonBackground = R.drawable.button_background
}
