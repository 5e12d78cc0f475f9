package editor.widget

import net.fenbevo.donut.R

/** Styles used by the settings widgets. */
object StyleRes {
    @JvmField val Widget_App_TextView_BorderButton = R.style.Widget_App_TextView_BorderButton
}
