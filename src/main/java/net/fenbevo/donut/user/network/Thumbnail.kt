/*
 * Thumbnail size and link; linkWithPlayButton may be null.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class Thumbnail(
    val width: Int,
    val height: Int,
    val link: String,
    val linkWithPlayButton: String?,
)
