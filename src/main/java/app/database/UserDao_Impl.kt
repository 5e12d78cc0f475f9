/*
 * Persists three single-row records (the user, the device status and the subscription status),
 * each in its own table of the Room database. Every insert goes through an EntityInsertAdapter
 * whose SQL replaces a conflicting row. Inserts and deletes run as suspending write transactions
 * through performSuspending. Each read is a Flow built by createFlow that re-runs its query
 * whenever its table changes and emits the first row or null. Booleans are stored as 0/1 integers
 * and Int ids as longs, and each getter turns them back.
 */
package app.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.user.DeviceStatusEntity
import app.user.SubStatusEntity
import app.user.UserEntity
import kotlinx.coroutines.flow.Flow

/**
 * What Room's annotation processor would generate for [UserDao] (the build runs none).
 * All values are bound as statement parameters.
 */
class UserDao_Impl(private val __db: RoomDatabase) : UserDao {

    /**
     * Parameter positions 1 to 7 must match the column list of the INSERT text; reordering one
     * without the other binds values to the wrong columns.
     */
    private val __insertAdapterOfUserEntity = object : EntityInsertAdapter<UserEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `user` (`name`,`user`,`email`,`token`,`uid`,`isCn`,`id`) VALUES (?,?,?,?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: UserEntity) {
            statement.bindText(1, entity.name)
            statement.bindText(2, entity.user)
            statement.bindText(3, entity.email)
            statement.bindText(4, entity.token)
            statement.bindText(5, entity.uid)
            // true becomes 1 and false becomes 0; getUser reads any non-zero value back as true.
            statement.bindLong(6, if (entity.isCn) 1L else 0L)
            // The Int id is widened to a long here and narrowed again with toInt when it is read.
            statement.bindLong(7, entity.id.toLong())
        }
    }

    private val __insertAdapterOfDeviceStatusEntity = object : EntityInsertAdapter<DeviceStatusEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `device_status` (`status`,`lastFetched`,`id`) VALUES (?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: DeviceStatusEntity) {
            statement.bindText(1, entity.status)
            statement.bindLong(2, entity.lastFetched)
            statement.bindLong(3, entity.id.toLong())
        }
    }

    private val __insertAdapterOfSubStatusEntity = object : EntityInsertAdapter<SubStatusEntity>() {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `sub_status` (`isValid`,`expireTime`,`lastFetched`,`id`) VALUES (?,?,?,?)"

        override fun bind(statement: SQLiteStatement, entity: SubStatusEntity) {
            // Same 1/0 encoding as isCn, decoded in getSubStatus by comparing with 0.
            statement.bindLong(1, if (entity.isValid) 1L else 0L)
            statement.bindLong(2, entity.expireTime)
            statement.bindLong(3, entity.lastFetched)
            statement.bindLong(4, entity.id.toLong())
        }
    }

    /**
     * The arguments ask for a write (not read-only) inside a transaction; once it commits, the
     * Flow of getUser, which watches table user, runs its query again.
     */
    override suspend fun insertUser(user: UserEntity) =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfUserEntity.insert(_connection, user)
        }

    override suspend fun insertDeviceStatus(status: DeviceStatusEntity) =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfDeviceStatusEntity.insert(_connection, status)
        }

    override suspend fun insertSubStatus(status: SubStatusEntity) =
        performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfSubStatusEntity.insert(_connection, status)
        }

    /**
     * Removes every row, so the Flow of getUser then emits null.
     */
    override suspend fun deleteUser() = execute("DELETE FROM user")

    override suspend fun deleteDeviceStatus() = execute("DELETE FROM device_status")

    override suspend fun deleteSubStatus() = execute("DELETE FROM sub_status")

    /**
     * Shared by the three deletes; the SQL has no parameters, so it is prepared and stepped once.
     */
    private suspend fun execute(_sql: String) {
        performSuspending(__db, false, true) { _connection: SQLiteConnection ->
            val _stmt = _connection.prepare(_sql)
            try {
                // A DELETE yields no rows, so the Boolean from step is ignored; the single call
                // runs the whole statement.
                _stmt.step()
            } finally {
                // Runs even if step throws, so the prepared statement does not stay open on the
                // connection.
                _stmt.close()
            }
        }
    }

    /**
     * false runs the query outside a transaction; the array names the tables whose changes make
     * the Flow query again.
     */
    override fun getUser(): Flow<UserEntity?> =
        createFlow(__db, false, arrayOf("user")) { _connection ->
            val _stmt = _connection.prepare("SELECT * FROM user LIMIT 1")
            try {
                // false from step means the table is empty, and the Flow emits null; with LIMIT 1
                // and no ORDER BY, SQLite decides which row comes first when several exist.
                if (_stmt.step()) {
                    // Columns are found by name, so their order in the table does not matter; a
                    // missing column throws.
                    UserEntity(
                        _stmt.getText(getColumnIndexOrThrow(_stmt, "name")),
                        _stmt.getText(getColumnIndexOrThrow(_stmt, "user")),
                        _stmt.getText(getColumnIndexOrThrow(_stmt, "email")),
                        _stmt.getText(getColumnIndexOrThrow(_stmt, "token")),
                        _stmt.getText(getColumnIndexOrThrow(_stmt, "uid")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "isCn")) != 0L,
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "id")).toInt()
                    )
                } else null
            } finally {
                _stmt.close()
            }
        }

    override fun getDeviceStatus(): Flow<DeviceStatusEntity?> =
        createFlow(__db, false, arrayOf("device_status")) { _connection ->
            val _stmt = _connection.prepare("SELECT * FROM device_status LIMIT 1")
            try {
                if (_stmt.step()) {
                    DeviceStatusEntity(
                        _stmt.getText(getColumnIndexOrThrow(_stmt, "status")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "lastFetched")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "id")).toInt()
                    )
                } else null
            } finally {
                _stmt.close()
            }
        }

    override fun getSubStatus(): Flow<SubStatusEntity?> =
        createFlow(__db, false, arrayOf("sub_status")) { _connection ->
            val _stmt = _connection.prepare("SELECT * FROM sub_status LIMIT 1")
            try {
                if (_stmt.step()) {
                    SubStatusEntity(
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "isValid")) != 0L,
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "expireTime")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "lastFetched")),
                        _stmt.getLong(getColumnIndexOrThrow(_stmt, "id")).toInt()
                    )
                } else null
            } finally {
                _stmt.close()
            }
        }

    companion object {
        /**
         * No column needs a type converter, since every value is stored as text or a long.
         */
        fun getRequiredConverters(): List<kotlin.reflect.KClass<*>> = emptyList()
    }
}
