/*
 * Builds browser addresses for the drive by adding fixed paths to a host picked from
 * AppConfig.region.
 */
package api

import config.AppConfig
import model.Space
import model.Team

/** The drive's web pages for a team or space, opened in the browser. */
class TeamApi {
    /**
     * The region is checked on each call, so a change of region applies to the next address.
     */
    private val web: String
        get() = when (AppConfig.region) {
            AppConfig.Region.CHINA -> "https://mapsite-cn.example"
            AppConfig.Region.GLOBAL -> "https://mapsite-app.example"
            AppConfig.Region.BETA -> "https://beta.mapsite-app.example"
        }

    /**
     * The team does not appear in this path.
     */
    suspend fun myWorksUrl(team: Team): String? = "$web/drive/my-works"

    suspend fun teamUrl(team: Team): String? = "$web/drive/teams/${team.id}"

    suspend fun teamManageUrl(team: Team): String? = "$web/drive/teams/${team.id}/settings"

    suspend fun spaceUrl(team: Team, space: Space): String? = "$web/drive/teams/${team.id}/spaces/${space.id}"

    suspend fun spaceManageUrl(team: Team, space: Space): String? = "$web/drive/teams/${team.id}/spaces/${space.id}/settings"
}
