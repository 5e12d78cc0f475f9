/*
 * Holds one team space for display and renders its label and icon in Compose. A space shows either
 * a bundled string and drawable, chosen by nonzero nameRes and iconRes, or its server name and
 * image URL. The mapping functions set the resource ids after construction, which is why those two
 * fields are mutable.
 */
package net.fenbevo.donut.firefly_api.model

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import coil3.compose.rememberAsyncImagePainter

data class TeamSpace(
    val spaceId: String,
    val teamId: String = "",
    var nameRes: Int = 0,
    var iconRes: Int = 0,
    val order: Int = 0,
    val creator: String = "",
    val name: String = "",
    val type: TeamSpaceMetadata.Type = TeamSpaceMetadata.Type.TeamSpace,
    val role: TeamRole = TeamRole.Owner,
    val starred: Boolean = false,
    val joinedTime: String = "",
    val createdTime: String = "",
    val modifiedTime: String = "",
    val imageUrl: String = "",
    val category: TeamSpaceMetadata.Category = TeamSpaceMetadata.Category.Normal,
    val visibility: TeamSpaceMetadata.Visibility = TeamSpaceMetadata.Visibility.Open,
) {

    /**
     * Reads a string resource, so it works only inside a composable; a nameRes of 0 means unset
     * and falls back to name.
     */
    val title
        @Composable
        get() = nameRes.takeIf { it != 0 }?.let { stringResource(it) }
            ?: name

    // Bundled icon when set, otherwise the image loaded from imageUrl.
    @Composable
    fun Icon(modifier: Modifier = Modifier) {
        if (iconRes != 0) {
            Icon(
                painterResource(iconRes),
                null,
                modifier,
            )
        } else {
            // Unspecified tint keeps the remote image's own colours, while the bundled icon above
            // takes the default content tint.
            Icon(
                rememberAsyncImagePainter(
                    imageUrl,
                    contentScale = ContentScale.Fit,
                ),
                null,
                modifier,
                tint = Color.Unspecified,
            )
        }
    }
}
