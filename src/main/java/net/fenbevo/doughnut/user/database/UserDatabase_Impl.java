/*
 * Implements the Room database over three tables, device_status, user and sub_status, each keyed
 * by an integer id. Room calls createInvalidationTracker and createOpenHelper when the database is
 * built. The open helper's delegate creates, drops, opens and validates the schema at version 1.
 * onOpen stores the live connection and starts change tracking before any registered callback
 * runs. userDao lazily builds one UserDaoImpl that every caller shares, and
 * getRequiredTypeConverters reports the converter classes that DAO needs.
 */
package net.fenbevo.doughnut.user.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.UserDao;
import dao.UserDaoImpl;

public final class UserDatabase_Impl extends UserDatabase {
    /**
     * Volatile, so a thread taking the unlocked fast path in userDao sees a fully constructed DAO
     * published by another thread.
     */
    private volatile UserDao dao;

    @Override
    public UserDao userDao() {
        UserDao userDao;
        // Fast path: after the first build, callers get the cached instance without taking the
        // lock.
        if (this.dao != null) {
            return this.dao;
        }
        synchronized (this) {
            // Checked again under the lock, so two threads that both saw null build only one
            // UserDaoImpl.
            if (this.dao == null) {
                this.dao = new UserDaoImpl(this);
            }
            userDao = this.dao;
        }
        return userDao;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps declare no shadow tables and no views. The three names are the tables
        // whose writes notify observers, and they must match those created in createAllTables.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "device_status", "user", "sub_status");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 is compared with the version stored on disk to decide whether to
        // create the tables or migrate them. The first hash passed after the delegate must equal
        // the one written into room_master_table, so an opened file can be checked against this
        // schema.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `device_status` (`status` TEXT NOT NULL, `lastFetched` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`name` TEXT NOT NULL, `email` TEXT NOT NULL, `token` TEXT NOT NULL, `uid` TEXT NOT NULL, `isCn` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sub_status` (`isValid` INTEGER NOT NULL, `expireTime` INTEGER NOT NULL, `lastFetched` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The single row with id 42 records the schema identity hash. INSERT OR REPLACE
                // keeps it a single row when creation runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '72594b6e95ebea13bca83b1641847e28')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `device_status`");
                _db.execSQL("DROP TABLE IF EXISTS `user`");
                _db.execSQL("DROP TABLE IF EXISTS `sub_status`");
                // mCallbacks is null when no callbacks were registered. Otherwise each callback is
                // told of the destructive migration, in list order, after all three tables are
                // gone.
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int size = UserDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        UserDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(_db);
                    }
                }

            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int size = UserDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        UserDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored and the tracker initialised before user callbacks run,
                // so a callback that queries or observes tables already finds invalidation
                // working.
                UserDatabase_Impl.this.mDatabase = _db;
                UserDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (UserDatabase_Impl.this.mCallbacks != null) {
                    int size = UserDatabase_Impl.this.mCallbacks.size();

                    for (int i = 0; i < size; ++i) {
                        UserDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Drops the triggers that keep FTS tables in sync before migration SQL runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                HashMap<String, TableInfo.Column> _columnsDeviceStatus = new HashMap<>(3);
                // Column arguments: name, declared type, NOT NULL, primary-key position, default
                // value, and type-affinity source. A position of 0 means the column is not in the
                // key, and id uses 1 as the sole key column.
                _columnsDeviceStatus.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                _columnsDeviceStatus.put("lastFetched", new TableInfo.Column("lastFetched", "INTEGER", true, 0, null, 1));
                _columnsDeviceStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysDeviceStatus = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesDeviceStatus = new HashSet<>(0);
                TableInfo _infoDeviceStatus = new TableInfo("device_status", _columnsDeviceStatus, _foreignKeysDeviceStatus, _indicesDeviceStatus);
                // Reads the table's actual definition from the open database so it can be compared
                // with the expected description built above.
                TableInfo _existingDeviceStatus = TableInfo.read(_db, "device_status");
                // A mismatch returns failure with the expected and found descriptions, and the
                // remaining tables are not checked. For example, a missing isCn column in user
                // fails there, and sub_status is never read.
                if (!_infoDeviceStatus.equals(_existingDeviceStatus)) {
                    return new RoomOpenHelper.ValidationResult(false, "device_status(net.fenbevo.doughnut.user.database.entity.DeviceStatusEntity).\n Expected:\n" + _infoDeviceStatus + "\n Found:\n" + _existingDeviceStatus);
                } else {
                    HashMap<String, TableInfo.Column> _columnsUser = new HashMap<>(6);
                    _columnsUser.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                    _columnsUser.put("email", new TableInfo.Column("email", "TEXT", true, 0, null, 1));
                    _columnsUser.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
                    _columnsUser.put("uid", new TableInfo.Column("uid", "TEXT", true, 0, null, 1));
                    _columnsUser.put("isCn", new TableInfo.Column("isCn", "INTEGER", true, 0, null, 1));
                    _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                    HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<>(0);
                    HashSet<TableInfo.Index> _indicesUser = new HashSet<>(0);
                    TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
                    TableInfo _existingUser = TableInfo.read(_db, "user");
                    if (!_infoUser.equals(_existingUser)) {
                        return new RoomOpenHelper.ValidationResult(false, "user(net.fenbevo.doughnut.user.database.entity.UserEntity).\n Expected:\n" + _infoUser + "\n Found:\n" + _existingUser);
                    } else {
                        HashMap<String, TableInfo.Column> _columnsSubStatus = new HashMap<>(4);
                        _columnsSubStatus.put("isValid", new TableInfo.Column("isValid", "INTEGER", true, 0, null, 1));
                        _columnsSubStatus.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0, null, 1));
                        _columnsSubStatus.put("lastFetched", new TableInfo.Column("lastFetched", "INTEGER", true, 0, null, 1));
                        _columnsSubStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysSubStatus = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesSubStatus = new HashSet<>(0);
                        TableInfo _infoSubStatus = new TableInfo("sub_status", _columnsSubStatus, _foreignKeysSubStatus, _indicesSubStatus);
                        TableInfo _existingSubStatus = TableInfo.read(_db, "sub_status");
                        // Success, with a null message, is returned only after all three tables
                        // have matched in turn.
                        return !_infoSubStatus.equals(_existingSubStatus) ? new RoomOpenHelper.ValidationResult(false, "sub_status(net.fenbevo.doughnut.user.database.entity.SubStatusEntity).\n Expected:\n" + _infoSubStatus + "\n Found:\n" + _existingSubStatus) : new RoomOpenHelper.ValidationResult(true, null);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }
        }, "72594b6e95ebea13bca83b1641847e28", "76fb680a493a680a79b1c9d9b838e4b8");
        // The RoomOpenHelper becomes the SQLite callback, and the database file name comes from
        // the configuration. The factory supplied in the configuration chooses the concrete
        // helper.
        SupportSQLiteOpenHelper.Configuration _sqliteOpenHelperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteOpenHelperConfiguration);
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps the DAO interface to the list of type-converter classes that UserDaoImpl reports it
        // depends on.
        HashMap _hashMap = new HashMap();
        _hashMap.put(UserDao.class, UserDaoImpl.getDependencies());
        return _hashMap;
    }
}
