/*
 * Parses the param as a HyperlinkState and, only when its data is non-null, asks the editor to
 * play that link as a web video; null data does nothing.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder
import params.paramOf
import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel

class OnPlayWebVideo(
    private val editor: EditorViewModel,
    private val param: String,
) : FromSnowdance {

    override fun invoke() {
        val hyperlinkState = GsonHolder.gson.fromJson(param, UpdateHyperlinkState.HyperlinkState::class.java)
        hyperlinkState.data?.let { linkData ->
            editor.exec(NoResAction.GotoPlayWebVideo, paramOf(linkData))
        }
    }
}
