package viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import command.JsCommand
import core.JsActionQueue
import net.fenbevo.donut.icecreampancake.LaunchArguments
import net.fenbevo.donut.icecreampancake.internal.JsActionProvider

/** How the presentation's panel sits: below the slides (portrait) or beside them (landscape). */
enum class PanelMode { DEFAULT, LANDSCAPE }

/**
 * The presentation's panel (the topics of the sheet beside the slides): open or closed, and where it
 * sits. Opening or closing it tells the page, which makes room for it.
 */
class PanelViewModel : ViewModel(), JsActionProvider {
    override val jsAction = JsActionQueue()

    /** The arguments the presentation was launched with. */
    var options: LaunchArguments? = null
        private set

    private var panelOpen by mutableStateOf(false)
    private var inLandscape by mutableStateOf(false)

    fun setup(options: LaunchArguments?) {
        this.options = options
    }

    fun isOpen() = panelOpen

    fun setOpen(open: Boolean) {
        if (panelOpen == open) return
        panelOpen = open
        jsAction.post(JsCommand("presenter.setPanelOpen($open)"))
    }

    fun setLandscape(landscape: Boolean) {
        inLandscape = landscape
    }

    fun getMode() = if (inLandscape) PanelMode.LANDSCAPE else PanelMode.DEFAULT

    fun getEvents() = jsAction
}
