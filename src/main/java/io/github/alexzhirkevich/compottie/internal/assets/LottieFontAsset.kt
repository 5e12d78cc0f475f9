/*
 * Describes one font entry: family, name, style, ascent, optional path and origin, and a Font
 * object whose serializer is looked up at runtime as a contextual one.
 */
package io.github.alexzhirkevich.compottie.internal.assets

import fonts.Font
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
internal data class LottieFontAsset(
    val fFamily: String,
    val fName: String,
    val fStyle: String,
    val fPath: String? = null,
    val origin: FontOrigin? = null,
    val ascent: Float,
    @Contextual val font: Font? = null,
)
