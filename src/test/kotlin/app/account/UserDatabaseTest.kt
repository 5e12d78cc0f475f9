/*
 * Checks the Room user database in two ways. The first uses an in-memory instance and writes,
 * replaces, reads and deletes the user row and the two status rows through the DAO. The second
 * builds a file database by hand in the older app's version-1 layout and reopens it through
 * UserDatabaseProvider.migration. DAO reads are flows, and each check takes their first emission,
 * which is null while the table is empty. The class runs under a plain Application, so no app
 * start-up takes place.
 */
package app.account

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import app.user.DeviceStatusEntity
import app.user.SubStatusEntity
import app.user.UserEntity
import app.user2.UserDatabaseProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.user.database.UserDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The hand-written Room implementation of the user database (UserDatabase_Impl, UserDao_Impl).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserDatabaseTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun storesOneUserAndItsStatuses() = runBlocking {
        // Kept in memory, so each run starts empty and never touches the on-disk "user" file that
        // the migration test writes.
        val db = Room.inMemoryDatabaseBuilder(context, UserDatabase::class.java).build()
        val dao = db.userDao()
        assertNull(dao.getUser().first())

        dao.insertUser(UserEntity("Ann", "ann1", "ann@example.com", "t1", "u1", false))
        // One row (id 0): a second insert replaces the first.
        dao.insertUser(UserEntity("Ann", "ann1", "ann@example.com", "t2", "u1", true))
        // The second insert's values come back: token "t2" and isCn true.
        val user = dao.getUser().first()!!
        assertEquals("t2", user.token)
        assertEquals(true, user.isCn)

        // Each status read returns an entity equal, field for field, to the one inserted.
        dao.insertSubStatus(SubStatusEntity(true, 1234L, 99L))
        dao.insertDeviceStatus(DeviceStatusEntity("using", 77L))
        assertEquals(SubStatusEntity(true, 1234L, 99L), dao.getSubStatus().first())
        assertEquals(DeviceStatusEntity("using", 77L), dao.getDeviceStatus().first())

        // Each table is cleared by its own delete; after all three, every read gives null.
        dao.deleteUser()
        dao.deleteSubStatus()
        dao.deleteDeviceStatus()
        assertNull(dao.getUser().first())
        assertNull(dao.getSubStatus().first())
        assertNull(dao.getDeviceStatus().first())
        db.close()
    }

    @Test
    fun migratesTheVersion1DatabaseOfTheOlderApp() = runBlocking {
        // The version-1 schema the older app wrote (no user.user column).
        val file = context.getDatabasePath("user")
        // Creates the databases directory so openOrCreateDatabase can create the file in a fresh
        // Robolectric data directory.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE `device_status` (`status` TEXT NOT NULL, `lastFetched` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            old.execSQL("CREATE TABLE `user` (`name` TEXT NOT NULL, `email` TEXT NOT NULL, `token` TEXT NOT NULL, `uid` TEXT NOT NULL, `isCn` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            old.execSQL("CREATE TABLE `sub_status` (`isValid` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, `lastFetched` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            // Gives Room the master table that holds the identity hash, as the older app's file
            // would have.
            old.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            old.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, ?)", arrayOf<Any>("72594b6e95ebea13bca83b1641847e28"))
            old.execSQL("INSERT INTO `user` VALUES (?,?,?,?,?,?)", arrayOf<Any>("Bob", "bob@example.com", "tok", "u2", 0, 0))
            // The SQLite user version that Room compares with UserDatabase's version to pick the
            // migration.
            old.version = 1
        }
        // Built as UserDatabaseProvider builds it (its instance is process-wide, so not reused here).
        val db = Room.databaseBuilder(context, UserDatabase::class.java, "user")
            .addMigrations(UserDatabaseProvider.migration)
            .build()
        // Room opens the file lazily, so the migration runs at this first read.
        val user = db.userDao().getUser().first()!!
        assertEquals("bob@example.com", user.email)
        // The migrated row keeps its old email and gains the user column that version 1 lacked.
        assertEquals("", user.user)
        db.close()
    }
}
