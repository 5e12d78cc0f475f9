/*
 * Holds a web video's embed address, page address and thumbnail, each optional.
 */
package net.fenbevo.donut.editor.model.format

import androidx.annotation.Keep

@Keep
data class WebVideoInfo(
    val embedUrl: String?,
    val url: String?,
    val thumbnail: String?
)
