/*
 * Implements the team-space queries with the shared helpers, reading rows through teamSpace and
 * binding them in TEAM_SPACE_COLUMNS order. Lists are sorted by the order column, and
 * observeSpaces runs again on any change to teamSpace.
 */
package dao

import androidx.room.RoomDatabase
import kotlin.reflect.KClass
import net.fenbevo.donut.firefly_api.model.TeamSpace

/**
 * What Room's annotation processor would generate for [TeamSpaceDao] (the build runs none).
 */
class TeamSpaceDao_Impl(private val __db: RoomDatabase) : TeamSpaceDao {
    override fun observeSpaces(teamId: String) = __db.observe(
        arrayOf("teamSpace"), "SELECT * FROM `teamSpace` WHERE `teamId` = ? ORDER BY `order`", teamId,
    ) { teamSpace() }

    /**
     * Returns the spaces of every team, not only one.
     */
    override suspend fun getTeamSpaces() = __db.query("SELECT * FROM `teamSpace` ORDER BY `order`") { teamSpace() }

    override suspend fun getSpace(spaceId: String) =
        __db.query("SELECT * FROM `teamSpace` WHERE `spaceId` = ?", spaceId) { teamSpace() }.firstOrNull()

    override suspend fun insertSpaces(spaces: List<TeamSpace>) =
        __db.write(*insertAll("teamSpace", TEAM_SPACE_COLUMNS, spaces) { it.values() })

    /**
     * Deletes only the given team's spaces, then inserts the list in the same transaction; the
     * list's own teamId values are not checked against teamId.
     */
    override suspend fun replaceSpaces(teamId: String, spaces: List<TeamSpace>) = __db.write(
        "DELETE FROM `teamSpace` WHERE `teamId` = ?" to listOf(teamId),
        *insertAll("teamSpace", TEAM_SPACE_COLUMNS, spaces) { it.values() },
    )

    override suspend fun deleteSpace(spaceId: String) = __db.write("DELETE FROM `teamSpace` WHERE `spaceId` = ?" to listOf(spaceId))

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
