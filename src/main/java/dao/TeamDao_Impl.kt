/*
 * Implements the team queries with the shared helpers, reading rows through team and binding them
 * in TEAM_COLUMNS order. Lists come back sorted by the order column.
 */
package dao

import androidx.room.RoomDatabase
import kotlin.reflect.KClass
import net.fenbevo.donut.firefly_api.model.Team

/**
 * What Room's annotation processor would generate for [TeamDao] (the build runs none).
 */
class TeamDao_Impl(private val __db: RoomDatabase) : TeamDao {
    override fun observeTeams() = __db.observe(arrayOf("team"), "SELECT * FROM `team` ORDER BY `order`") { team() }

    override suspend fun getAllTeams() = __db.query("SELECT * FROM `team` ORDER BY `order`") { team() }

    /**
     * Gives the first matching row, or null when no team has that id.
     */
    override suspend fun getTeam(id: String) = __db.query("SELECT * FROM `team` WHERE `id` = ?", id) { team() }.firstOrNull()

    /**
     * The delete and the inserts run in one transaction, so they apply together. An empty list
     * leaves the table empty.
     */
    override suspend fun replaceAll(teams: List<Team>) =
        __db.write("DELETE FROM `team`" to emptyList(), *insertAll("team", TEAM_COLUMNS, teams) { it.values() })

    /**
     * Matches only the team's id; the other fields of team play no part.
     */
    override suspend fun delete(team: Team) = __db.write("DELETE FROM `team` WHERE `id` = ?" to listOf(team.id))

    override suspend fun deleteAll() = __db.write("DELETE FROM `team`" to emptyList())

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
