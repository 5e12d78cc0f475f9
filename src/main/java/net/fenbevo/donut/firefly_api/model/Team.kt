/*
 * Models a team for display, built from a string resource or server name, a drawable or image URL,
 * and plan data. Plan and status feed isSubscribed, which drives planName, isPro and filesLimit.
 * The Composable members use a resource when its id is non-zero, else the server fields.
 */
package net.fenbevo.donut.firefly_api.model

import androidx.compose.material3.Icon as MaterialIcon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import coil.compose.rememberAsyncImagePainter
import net.fenbevo.donut.R

data class Team(
    val id: String,
    val nameRes: Int = 0,
    val iconRes: Int = 0,

    val name: String = "",
    val order: Int = 0,
    val creator: String = "",
    val imageUrl: String = "",
    val createdTime: String = "",
    val modifiedTime: String = "",
    var expiredAt: String = "",

    val role: TeamRole = TeamRole.Owner,
    val sheetLimit: Int = FREE_PLAN_SHEET_LIMIT,
    val plan: TeamProfile.Plan = TeamProfile.Plan.Team,
    val status: TeamProfile.Status = TeamProfile.Status.Trialing,
    val category: TeamSpaceMetadata.Category = TeamSpaceMetadata.Category.Normal
) {
    @Composable
    fun getTitle() =
        nameRes.takeIf { it != 0 }?.let { stringResource(it) }
            ?: name

    /**
     * Unsubscribed teams read as Free Plan; otherwise the plan enum's name is used, e.g. Team
     * Plan.
     */
    val planName: String
        get() = if (!isSubscribed(false)) "Free Plan" else "${plan.name} Plan"

    fun isMyTeam(user: String) = creator == user

    fun isMyWorks() = nameRes == R.string.teamspace_my_works
    fun isMyWorks(user: String) = id == user

    /**
     * The my-works team uses the caller's flag; other teams are pro only when subscribed.
     */
    fun isPro(isPro: Boolean) = if (isMyWorks()) isPro else isSubscribed(false)

    /**
     * Infix or binds looser than the calls, so this is (my works and premium) or (Subscribed or
     * Trialing, on any plan but Basic); the defaults Trialing and Team count as subscribed.
     */
    fun isSubscribed(isPremium: Boolean) =
        isMyWorks().and(isPremium) or
            (status == TeamProfile.Status.Subscribed || status == TeamProfile.Status.Trialing)
            .and(plan != TeamProfile.Plan.Basic)

    /**
     * Branches run in order, so subscription wins first; e.g. a Basic, Subscribed team that is not
     * my works fails all three and gets 3.
     */
    fun filesLimit(isPro: Boolean, isPremium: Boolean): Int =
        when {
            isSubscribed(isPremium) -> PREMIUM_PLAN_FILES_LIMIT
            isPro(isPro) -> PRESET_TEAM_PRO_USER_FILES_LIMIT
            isMyWorks() -> PRESET_TEAM_FREE_USER_FILES_LIMIT
            else -> FREE_PLAN_FILES_LIMIT
        }

    @Composable
    fun Icon(
        modifier: Modifier = Modifier
    ) = iconRes.takeIf { it != 0 }?.let {
        // The cloud drawable keeps its own colours; other drawables take the surrounding content
        // colour.
        val color = if (it == R.drawable.ic_menu_fenbevo_cloud) Color.Unspecified else LocalContentColor.current
        MaterialIcon(
            painter = painterResource(it),
            contentDescription = null,
            modifier = modifier,
            tint = color
        )
    } ?: MaterialIcon(
        painter = rememberAsyncImagePainter(imageUrl, contentScale = ContentScale.Fit),
        contentDescription = null,
        modifier = modifier,
        tint = Color.Unspecified
    )

    companion object {
        const val FREE_PLAN_FILES_LIMIT = 3
        const val PREMIUM_PLAN_FILES_LIMIT = Int.MAX_VALUE
        const val PRESET_TEAM_FREE_USER_FILES_LIMIT = 10
        const val PRESET_TEAM_PRO_USER_FILES_LIMIT = 50
        const val FREE_PLAN_SHEET_LIMIT = 3
    }
}
