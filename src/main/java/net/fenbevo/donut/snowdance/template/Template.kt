/*
 * Serializable template record whose preview resolves its thumbnail to a displayable location.
 */
package net.fenbevo.donut.snowdance.template

import androidx.annotation.Keep

import java.io.Serializable

import extensions.toAssetPath
import extensions.toUrl

@Keep
data class Template(
    val id: String,
    val groupId: String,
    val name: String,
    val limited: Boolean,
    val packaged: Boolean,
    val path: String,
    val hash: String,
    private val thumbnail: String,
    val thumbnailFillColor: String
) : Serializable {
    /**
     * Packaged templates turn the thumbnail into an asset path URL; others use it unchanged.
     */
    val preview: String
        get() = if (packaged) thumbnail.toAssetPath().toUrl() else thumbnail
}
