package util

import android.view.View
import ui.getDensity

/** The scale the page's 1.0 has on the screen: the display density. */
object ScreenScale {
    fun of(view: View): Float = getDensity(view)
}
