/*
 * Holds the parsed details of a URL, with a derived title that falls back to the preview's title
 * when its own is empty.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

/**
 * Keeps the class and its fields from being removed or renamed by code shrinking, so field names
 * stay as declared.
 */
@Keep
data class URLDetailData(val id: String,
                    val title: String?,
                    val isVideoUrl: Boolean,
                    val thumbnail: String?,
                    val thumbnails: List<Thumbnail>,
                    val embedUrl: String?,
                    val preview: PreviewData?
) {
    // Own title if non-empty, otherwise the preview's non-empty title.
    val meaningfulTitle
        get() = title?.ifEmpty { null } ?: preview?.title?.ifEmpty { null }
}
