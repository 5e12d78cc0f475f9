/*
 * Decodes a hyperlink state whose data may be null and passes that data straight to the hyperlink
 * view model.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import util.GsonHolder
import net.fenbevo.bagel.ui.editor.viewmodel.InsertHyperlinkViewModel

/**
 * Update the hyperlink state
 */
class UpdateHyperlinkState(
    private val vm: InsertHyperlinkViewModel,
    private val param: String
) : FromSnowdance {

    /**
     * title and the video fields are nullable, so JSON that omits them still decodes.
     */
    @Keep
    data class Hyperlink(
        val href: String,
        val title: String?,
        val videoThumbnail: String?,
        val videoEmbedUrl: String?
    )

    /**
     * A null data is forwarded unchanged, so the view model receives null when the JSON carries no
     * hyperlink.
     */
    @Keep
    data class HyperlinkState(val data: Hyperlink?)

    override fun invoke() {
        val hyperlinkState = GsonHolder.gson.fromJson(param, HyperlinkState::class.java)
        vm.update(hyperlinkState.data)
    }
}
