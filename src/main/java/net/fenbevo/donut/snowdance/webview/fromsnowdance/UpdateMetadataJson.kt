/*
 * Decodes a JSON object and forwards its content string to the document view model as the new
 * metadata content.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import androidx.annotation.Keep
import util.GsonHolder
import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel

/**
 * Update the metadata content
 */
class UpdateMetadataJson(
    private val documentVm: DocumentViewModel,
    private val param: String
) : FromSnowdance {

    override fun invoke() {
        // Destructuring takes component1, the content property, from the decoded object.
        val (content) = GsonHolder.gson.fromJson(param, MetadataData::class.java)
        documentVm.updateMetadataContent(content)
    }

    @Keep
    data class MetadataData(
        val content: String
    )
}
