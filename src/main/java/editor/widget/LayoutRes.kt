package editor.widget

import net.fenbevo.donut.R

/**
 * Layout ids of the settings screens' hand-written bindings (app.ui.binding4): toolbar is the about
 * screen, app_bar the language screen, switch_settings the about view.
 */
object LayoutRes {
    @JvmField val app_bar = R.layout.activity_language
    @JvmField val settings = R.layout.activity_settings
    @JvmField val switch_settings = R.layout.view_about
    @JvmField val toolbar = R.layout.activity_about
}
