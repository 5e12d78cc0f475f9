/*
 * Shared SQL plumbing for the drive's tables. select prepares a statement, binds its arguments
 * with bindAll and steps through the rows. Each row is handed to a Row reader. query, observe and
 * write run that work on Room connections. deleteIn and insertAll build the statement and argument
 * pairs that write executes. For each table, a column list, a values function and a reader must
 * name the same fields in the same order, because the values are bound by position against the
 * columns.
 */
package dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import net.fenbevo.donut.firefly.data.local.model.DriveMetadataListConverter
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.FireflyParents
import net.fenbevo.donut.firefly_api.model.RecentFileMetadata
import net.fenbevo.donut.firefly_api.model.SharedFileMetadata
import net.fenbevo.donut.firefly_api.model.Team
import net.fenbevo.donut.firefly_api.model.TeamSpace
import net.fenbevo.donut.firefly_api.model.TrashFileMetadata

/*
 * What Room's annotation processor would generate for the drive's DAOs (the build runs none),
 * written once for all of them: the columns of each table of FireflyDatabase_Impl, how a row
 * is read into its model and how a model is bound. Every value is bound as a statement parameter.
 * Enums are stored by name, the parents lists as JSON (DriveMetadataListConverter).
 */

/** Reads the current row of a statement by column name. */
class Row(private val st: SQLiteStatement) {
    /**
     * getColumnIndexOrThrow fails when the result has no such column, so a renamed column throws
     * here instead of reading a neighbouring one.
     */
    private fun index(name: String) = getColumnIndexOrThrow(st, name)
    fun text(name: String): String = st.getText(index(name))
    /**
     * The index is looked up once and used for both the null test and the read.
     */
    fun textOrNull(name: String): String? = index(name).let { if (st.isNull(it)) null else st.getText(it) }
    fun long(name: String): Long = st.getLong(index(name))
    fun longOrNull(name: String): Long? = index(name).let { if (st.isNull(it)) null else st.getLong(it) }
    /**
     * Narrowed with toInt, so a stored value outside the Int range wraps.
     */
    fun int(name: String): Int = long(name).toInt()
    fun intOrNull(name: String): Int? = longOrNull(name)?.toInt()
    /**
     * Any nonzero stored number reads as true, for example 2, matching bindAll's 1 and 0.
     */
    fun bool(name: String): Boolean = long(name) != 0L
    /**
     * enumValueOf throws IllegalArgumentException when the stored name matches no constant.
     */
    inline fun <reified E : Enum<E>> enum(name: String): E = enumValueOf(text(name))
    /**
     * Gives null both for SQL NULL and for a stored name that matches no constant, so an unknown
     * name does not throw here as it does in enum.
     */
    inline fun <reified E : Enum<E>> enumOrNull(name: String): E? = textOrNull(name)?.let { n -> enumValues<E>().firstOrNull { it.name == n } }
}

/**
 * SQLite parameters count from 1, so value i goes to parameter i + 1: the first value fills the
 * first "?". Booleans become 1 or 0 and enums their name, which is what bool and enum read back.
 * Any other type is stored as its toString text.
 */
private fun SQLiteStatement.bindAll(values: List<Any?>) = values.forEachIndexed { i, v ->
    when (v) {
        null -> bindNull(i + 1)
        is String -> bindText(i + 1, v)
        is Boolean -> bindLong(i + 1, if (v) 1L else 0L)
        is Int -> bindLong(i + 1, v.toLong())
        is Long -> bindLong(i + 1, v)
        is Enum<*> -> bindText(i + 1, v.name)
        else -> bindText(i + 1, v.toString())
    }
}

/**
 * use closes the statement even when binding or reading throws.
 */
private fun <T> SQLiteConnection.select(sql: String, args: List<Any?>, read: Row.() -> T): List<T> =
    prepare(sql).use { st ->
        st.bindAll(args)
        // One Row wraps the statement for all rows; step moves it to the next row and returns
        // false after the last, so the reader always sees the current row.
        val row = Row(st)
        buildList { while (st.step()) add(row.read()) }
    }

/** The rows a query finds, read once. */
internal suspend fun <T> RoomDatabase.query(sql: String, vararg args: Any?, read: Row.() -> T): List<T> =
    performSuspending(this, true, false) { it.select(sql, args.toList(), read) }

/** The rows a query finds, again each time one of the tables changes. */
internal fun <T> RoomDatabase.observe(tables: Array<String>, sql: String, vararg args: Any?, read: Row.() -> T): Flow<List<T>> =
    createFlow(this, false, tables) { it.select(sql, args.toList(), read) }

/** Runs statements in one transaction; each is given with its parameters. */
internal suspend fun RoomDatabase.write(vararg statements: Pair<String, List<Any?>>) {
    // The flags ask for a writable connection inside a transaction, so the statements apply
    // together or a failure rolls them all back. Each statement is executed by a single step.
    performSuspending(this, false, true) { c ->
        for ((sql, args) in statements) c.prepare(sql).use { it.bindAll(args); it.step() }
    }
}

/** "DELETE FROM table WHERE column IN (?,...)" with one parameter an id. */
internal fun deleteIn(table: String, column: String, ids: List<String>) =
    "DELETE FROM `$table` WHERE `$column` IN (${ids.joinToString(",") { "?" }})" to ids

/** "INSERT OR REPLACE" of each item, its values in the order of columns. */
internal fun <T> insertAll(table: String, columns: List<String>, items: List<T>, values: (T) -> List<Any?>) =
    items.map {
        "INSERT OR REPLACE INTO `$table` (${columns.joinToString(",") { c -> "`$c`" }}) VALUES (${columns.joinToString(",") { "?" }})" to values(it)
    }.toTypedArray()

/** The columns that every file table has, in the order of fileValues. */
internal val FILE_COLUMNS = listOf(
    "id", "name", "parentFolderId", "createdTime", "modifiedTime", "fenbevoId", "propertySize", "accessMode", "type",
    "teamId", "spaceId", "accessRole", "inviteRole", "teammateRole", "spaceMemberRole", "childCount",
)

/**
 * The order here must match FILE_COLUMNS, since insertAll binds value i to column i.
 */
internal fun FireflyFileMetadata.fileValues(): List<Any?> = listOf(
    id, name, parentFolderId, createdTime, modifiedTime, fenbevoId, propertySize, accessMode, type,
    teamId, spaceId, accessRole, inviteRole, teammateRole, spaceMemberRole, childCount,
)

/**
 * The three extra columns are appended in the same order that values appends their fields.
 */
internal val DRIVE_FILE_COLUMNS = FILE_COLUMNS + listOf("nameRes", "parentTitleRes", "isDocument")
internal fun DriveFileMetadata.values() = fileValues() + listOf(nameRes, parentTitleRes, isDocument)
/**
 * The constructor's arguments are positional, so their order follows the model's parameters and
 * not the column list; nullable fields use the OrNull readers.
 */
internal fun Row.driveFile() = DriveFileMetadata(
    text("id"), text("name"), int("nameRes"), int("parentTitleRes"), text("parentFolderId"), textOrNull("createdTime"),
    text("modifiedTime"), text("fenbevoId"), longOrNull("propertySize"), enumOrNull("accessMode"), enumOrNull("type"),
    bool("isDocument"), textOrNull("teamId"), textOrNull("spaceId"), enumOrNull("accessRole"), enumOrNull("inviteRole"),
    enumOrNull("teammateRole"), enumOrNull("spaceMemberRole"), intOrNull("childCount"),
)

internal val TRASH_FILE_COLUMNS = FILE_COLUMNS + listOf("isDocument", "trashParentId", "trashedDate")
internal fun TrashFileMetadata.values() = fileValues() + listOf(isDocument, trashParentId, trashedDate)
internal fun Row.trashFile() = TrashFileMetadata(
    text("id"), text("name"), text("parentFolderId"), textOrNull("createdTime"), text("modifiedTime"), text("fenbevoId"),
    longOrNull("propertySize"), enumOrNull("accessMode"), enumOrNull("type"), bool("isDocument"), textOrNull("teamId"),
    textOrNull("spaceId"), enumOrNull("accessRole"), enumOrNull("inviteRole"), enumOrNull("teammateRole"),
    enumOrNull("spaceMemberRole"), intOrNull("childCount"), text("trashParentId"), textOrNull("trashedDate"),
)

/**
 * Adds a single column, and values adds the single matching field.
 */
internal val RECENT_FILE_COLUMNS = FILE_COLUMNS + "isDocument"
internal fun RecentFileMetadata.values() = fileValues() + isDocument
internal fun Row.recentFile() = RecentFileMetadata(
    text("id"), text("name"), text("parentFolderId"), textOrNull("createdTime"), text("modifiedTime"), text("fenbevoId"),
    longOrNull("propertySize"), enumOrNull("accessMode"), enumOrNull("type"), bool("isDocument"), textOrNull("teamId"),
    textOrNull("spaceId"), enumOrNull("accessRole"), enumOrNull("inviteRole"), enumOrNull("teammateRole"),
    enumOrNull("spaceMemberRole"), intOrNull("childCount"),
)

/**
 * Reads the common columns only; unlike the other file readers it asks for no isDocument.
 */
internal fun Row.sharedFile() = SharedFileMetadata(
    text("id"), text("name"), text("parentFolderId"), textOrNull("createdTime"), text("modifiedTime"), text("fenbevoId"),
    longOrNull("propertySize"), enumOrNull("accessMode"), enumOrNull("type"), textOrNull("teamId"), textOrNull("spaceId"),
    enumOrNull("accessRole"), enumOrNull("inviteRole"), enumOrNull("teammateRole"), enumOrNull("spaceMemberRole"),
    intOrNull("childCount"),
)

/**
 * The parents list is stored as one JSON text column and turned back into a list by the converter
 * in parents.
 */
internal val PARENTS_COLUMNS = listOf("id", "parents")
internal fun FireflyParents.values(): List<Any?> = listOf(id, DriveMetadataListConverter.toJson(parents))
internal fun Row.parents() = DriveMetadataListConverter.toList(text("parents"))

/**
 * insertAll puts backticks around every column, which lets a keyword such as order serve as a
 * column name.
 */
internal val TEAM_COLUMNS = listOf(
    "id", "nameRes", "iconRes", "name", "order", "creator", "imageUrl", "createdTime", "modifiedTime", "expiredAt",
    "role", "sheetLimit", "plan", "status", "category",
)
internal fun Team.values(): List<Any?> = listOf(
    id, nameRes, iconRes, name, order, creator, imageUrl, createdTime, modifiedTime, expiredAt, role, sheetLimit, plan,
    status, category,
)
/**
 * Uses enum, not enumOrNull, so a NULL or unknown role, plan, status or category throws while
 * reading.
 */
internal fun Row.team() = Team(
    text("id"), int("nameRes"), int("iconRes"), text("name"), int("order"), text("creator"), text("imageUrl"),
    text("createdTime"), text("modifiedTime"), text("expiredAt"), enum("role"), int("sheetLimit"), enum("plan"),
    enum("status"), enum("category"),
)

internal val TEAM_SPACE_COLUMNS = listOf(
    "spaceId", "teamId", "nameRes", "iconRes", "order", "creator", "name", "type", "role", "starred", "joinedTime",
    "createdTime", "modifiedTime", "imageUrl", "category", "visibility",
)
internal fun TeamSpace.values(): List<Any?> = listOf(
    spaceId, teamId, nameRes, iconRes, order, creator, name, type, role, starred, joinedTime, createdTime, modifiedTime,
    imageUrl, category, visibility,
)
/**
 * Like team, its enum reads throw on a NULL or unknown stored name.
 */
internal fun Row.teamSpace() = TeamSpace(
    text("spaceId"), text("teamId"), int("nameRes"), int("iconRes"), int("order"), text("creator"), text("name"),
    enum("type"), enum("role"), bool("starred"), text("joinedTime"), text("createdTime"), text("modifiedTime"),
    text("imageUrl"), enum("category"), enum("visibility"),
)
