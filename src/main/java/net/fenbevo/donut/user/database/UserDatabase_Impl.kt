/*
 * Describes to Room a database of three tables, device_status, user and sub_status, at schema
 * version 2, and hands out its one UserDao. The open delegate creates the tables on a fresh
 * install and stores the identity hash in room_master_table. On each open it starts the
 * invalidation tracker, and after a migration it checks every table against the expected columns.
 * The other overrides give Room the same three table names for clearing and change tracking. No
 * auto-migration is declared.
 */
package net.fenbevo.donut.user.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import app.database.UserDao
import app.database.UserDao_Impl
import kotlin.reflect.KClass

/**
 * What Room's annotation processor would generate for [UserDatabase] (the build runs none).
 * Schema version 2: the version-1 tables of the older app plus the user.user column that
 * UserDatabaseProvider's 1->2 migration adds.
 */
class UserDatabase_Impl : UserDatabase() {
    /**
     * Built on the first userDao() call and reused after that, so every caller gets the same DAO
     * instance for this database.
     */
    private val _userDao: Lazy<UserDao> = lazy { UserDao_Impl(this) }

    override fun createOpenDelegate(): RoomOpenDelegate {
        // Room compares the version with the one on disk to decide whether to migrate. The two
        // hash strings must match each other and the hash written into room_master_table below.
        return object : RoomOpenDelegate(2, "e1b98a76cb8a7aa4cc9f1092c8f310a8", "e1b98a76cb8a7aa4cc9f1092c8f310a8") {
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL("CREATE TABLE IF NOT EXISTS `device_status` (`status` TEXT NOT NULL, `lastFetched` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // The DEFAULT "" here must stay equal to the default "\"\"" that onValidateSchema
                // expects for user.user. If they differ, validation fails.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `user` (`name` TEXT NOT NULL, `email` TEXT NOT NULL, `token` TEXT NOT NULL, `uid` TEXT NOT NULL, `isCn` INTEGER NOT NULL, `id` INTEGER NOT NULL, `user` TEXT NOT NULL DEFAULT \"\", PRIMARY KEY(`id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `sub_status` (`isValid` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, `lastFetched` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e1b98a76cb8a7aa4cc9f1092c8f310a8')")
            }

            /**
             * Leaves room_master_table in place. Only the three entity tables are dropped.
             */
            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `device_status`")
                connection.execSQL("DROP TABLE IF EXISTS `user`")
                connection.execSQL("DROP TABLE IF EXISTS `sub_status`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                // Needed on every open so that observers of the three tables hear about writes.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            /**
             * Checks device_status, user and sub_status in that order and stops at the first table
             * whose stored shape differs from the expected one. The failure text gives the table
             * name, then the expected and the found TableInfo. Primary-key position 1 marks id as
             * the only key column, 0 marks a column outside the key. The empty sets mean no
             * foreign keys and no indices are expected.
             */
            override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
                val tables = listOf(
                    TableInfo("device_status", linkedMapOf(
                        column("status", "TEXT", 0), column("lastFetched", "INTEGER", 0), column("id", "INTEGER", 1)
                    ), mutableSetOf(), mutableSetOf()),
                    TableInfo("user", linkedMapOf(
                        column("name", "TEXT", 0), column("email", "TEXT", 0), column("token", "TEXT", 0),
                        column("uid", "TEXT", 0), column("isCn", "INTEGER", 0), column("id", "INTEGER", 1),
                        "user" to TableInfo.Column("user", "TEXT", true, 0, "\"\"", TableInfo.CREATED_FROM_ENTITY)
                    ), mutableSetOf(), mutableSetOf()),
                    TableInfo("sub_status", linkedMapOf(
                        column("isValid", "INTEGER", 0), column("expireTime", "INTEGER", 0),
                        column("lastFetched", "INTEGER", 0), column("id", "INTEGER", 1)
                    ), mutableSetOf(), mutableSetOf())
                )
                for (expected in tables) {
                    val existing = TableInfo.read(connection, expected.name)
                    if (expected != existing) {
                        return ValidationResult(false, "${expected.name}.\n Expected:\n$expected\n Found:\n$existing")
                    }
                }
                return ValidationResult(true, null)
            }
        }
    }

    /**
     * Declares a NOT NULL column with no default. Only user.user is written out in full, because
     * it alone has a default.
     */
    private fun column(name: String, type: String, primaryKeyPosition: Int) =
        name to TableInfo.Column(name, type, true, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY)

    override fun createInvalidationTracker(): InvalidationTracker {
        // Tracks the same three tables that are created, cleared and validated in this class, with
        // no shadow tables and no views.
        return InvalidationTracker(this, mutableMapOf(), mutableMapOf(), "device_status", "user", "sub_status")
    }

    override fun clearAllTables() {
        // The false matches the empty foreign-key sets in onValidateSchema.
        super.performClear(false, "device_status", "user", "sub_status")
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
        mapOf(UserDao::class to UserDao_Impl.getRequiredConverters())

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

    /**
     * Empty, so a version change relies on whatever migrations the database builder is given.
     */
    override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>
    ): List<Migration> = mutableListOf()

    override fun userDao(): UserDao = _userDao.value
}
