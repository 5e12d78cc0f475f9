/*
 * Implements the database by supplying Room with the schema it needs and the DAO objects its
 * abstract getters promise. When the database is opened, the delegate built in createOpenDelegate
 * creates or drops the eight tables, runs hooks before migration and on open, and checks each live
 * table against a hand-written TableInfo description. Four lists describe the same eight tables
 * and have to change together: the CREATE statements, the drop list, the TableInfo expectations
 * and the invalidation tracker's names. Each DAO implementation is built lazily on its first
 * request, receives this database instance, and is reused afterwards. No automatic migrations or
 * migration specs are contributed.
 */
package net.fenbevo.donut.firefly.data.local

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import dao.FileDao
import dao.FileDao_Impl
import dao.RecentFileDao
import dao.RecentFileDao_Impl
import dao.TeamDao
import dao.TeamDao_Impl
import dao.TeamSpaceDao
import dao.TeamSpaceDao_Impl
import kotlin.reflect.KClass
import metadata.MetadataDao
import metadata.MetadataDao_Impl
import metadata.ParentsDao
import metadata.ParentsDao_Impl

/**
 * Concrete FireflyDatabase that ties each abstract DAO getter to an implementation class and gives
 * Room the schema logic. Every DAO implementation is constructed with this instance, so all of
 * them work against the same database.
 */
internal class FireflyDatabase_Impl : FireflyDatabase() {
  /**
   * Holds the FileDao returned by getTeamDao. Kotlin's lazy defaults to synchronized
   * initialization, so concurrent first calls still produce a single FileDao_Impl for this
   * database.
   */
  private val _teamDao: Lazy<FileDao> = lazy {
     FileDao_Impl(this) 
  }

  /**
   * Backs getFileDao with a RecentFileDao_Impl that is created on first access and kept for the
   * life of this instance.
   */
  private val _fileDao: Lazy<RecentFileDao> = lazy {
     RecentFileDao_Impl(this) 
  }

  /**
   * Backs getMetadataDao. Nothing is constructed until that getter is first called.
   */
  private val _metadataDao: Lazy<MetadataDao> = lazy {
     MetadataDao_Impl(this) 
  }

  /**
   * Holds the TeamDao that getTeamSpaceDao returns, built once on demand.
   */
  private val _teamSpaceDao: Lazy<TeamDao> = lazy {
     TeamDao_Impl(this) 
  }

  /**
   * Holds the TeamSpaceDao that getEventDao returns, built once on demand.
   */
  private val _eventDao: Lazy<TeamSpaceDao> = lazy {
     TeamSpaceDao_Impl(this) 
  }

  /**
   * Backs getParentsDao with a lazily built ParentsDao_Impl.
   */
  private val _parentsDao: Lazy<ParentsDao> = lazy {
     ParentsDao_Impl(this) 
  }

  // Builds the delegate that creates, drops, opens and validates the schema
  override fun createOpenDelegate(): RoomOpenDelegate {
     // The first hash must stay identical to the string that createAllTables writes into room_master_table. A
     // schema change that updates only one of the two leaves them disagreeing. The leading 1 is
     // passed alongside both hashes.
     val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "181cff7f86efd972446c1a1dc7e04206", "f08529fc6dd6edaeb494008981af80d4") {
        // Creates all tables and records the identity hash
        public override fun createAllTables(connection: SQLiteConnection) {
           // Every team column is NOT NULL, so writing a row with any field null fails the
           // constraint. `order` is quoted with backticks because ORDER is an SQL keyword.
           connection.execSQL("CREATE TABLE IF NOT EXISTS `team` (`id` TEXT NOT NULL, `nameRes` INTEGER NOT NULL, `iconRes` INTEGER NOT NULL, `name` TEXT NOT NULL, `order` INTEGER NOT NULL, `creator` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `createdTime` TEXT NOT NULL, `modifiedTime` TEXT NOT NULL, `expiredAt` TEXT NOT NULL, `role` TEXT NOT NULL, `sheetLimit` INTEGER NOT NULL, `plan` TEXT NOT NULL, `status` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`id`))")
           // Columns without NOT NULL, such as createdTime, propertySize and the role fields,
           // accept null. Their entries in onValidateSchema use false for the third argument.
           connection.execSQL("CREATE TABLE IF NOT EXISTS `file` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `nameRes` INTEGER NOT NULL, `parentTitleRes` INTEGER NOT NULL, `parentFolderId` TEXT NOT NULL, `createdTime` TEXT, `modifiedTime` TEXT NOT NULL, `fenbevoId` TEXT NOT NULL, `propertySize` INTEGER, `accessMode` TEXT, `type` TEXT, `isDocument` INTEGER NOT NULL, `teamId` TEXT, `spaceId` TEXT, `accessRole` TEXT, `inviteRole` TEXT, `teammateRole` TEXT, `spaceMemberRole` TEXT, `childCount` INTEGER, PRIMARY KEY(`id`))")
           // trash_file repeats the file columns except nameRes and parentTitleRes. It adds a
           // required trashParentId and a nullable trashedDate.
           connection.execSQL("CREATE TABLE IF NOT EXISTS `trash_file` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `parentFolderId` TEXT NOT NULL, `createdTime` TEXT, `modifiedTime` TEXT NOT NULL, `fenbevoId` TEXT NOT NULL, `propertySize` INTEGER, `accessMode` TEXT, `type` TEXT, `isDocument` INTEGER NOT NULL, `teamId` TEXT, `spaceId` TEXT, `accessRole` TEXT, `inviteRole` TEXT, `teammateRole` TEXT, `spaceMemberRole` TEXT, `childCount` INTEGER, `trashParentId` TEXT NOT NULL, `trashedDate` TEXT, PRIMARY KEY(`id`))")
           // recent_file has exactly the file columns minus nameRes and parentTitleRes. The
           // primary key on id means a second row with the same id conflicts instead of being
           // stored twice.
           connection.execSQL("CREATE TABLE IF NOT EXISTS `recent_file` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `parentFolderId` TEXT NOT NULL, `createdTime` TEXT, `modifiedTime` TEXT NOT NULL, `fenbevoId` TEXT NOT NULL, `propertySize` INTEGER, `accessMode` TEXT, `type` TEXT, `isDocument` INTEGER NOT NULL, `teamId` TEXT, `spaceId` TEXT, `accessRole` TEXT, `inviteRole` TEXT, `teammateRole` TEXT, `spaceMemberRole` TEXT, `childCount` INTEGER, PRIMARY KEY(`id`))")
           // shared_file matches recent_file but has no isDocument column, so any query or mapping
           // shared with the other file tables must not expect it here.
           connection.execSQL("CREATE TABLE IF NOT EXISTS `shared_file` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `parentFolderId` TEXT NOT NULL, `createdTime` TEXT, `modifiedTime` TEXT NOT NULL, `fenbevoId` TEXT NOT NULL, `propertySize` INTEGER, `accessMode` TEXT, `type` TEXT, `teamId` TEXT, `spaceId` TEXT, `accessRole` TEXT, `inviteRole` TEXT, `teammateRole` TEXT, `spaceMemberRole` TEXT, `childCount` INTEGER, PRIMARY KEY(`id`))")
           // Stores one required parents text value per id. Because id is the primary key, a
           // second row for the same id conflicts with the first.
           connection.execSQL("CREATE TABLE IF NOT EXISTS `drive_parents` (`id` TEXT NOT NULL, `parents` TEXT NOT NULL, PRIMARY KEY(`id`))")
           // Same shape as drive_parents. As a separate table it is validated and tracked on its
           // own.
           connection.execSQL("CREATE TABLE IF NOT EXISTS `trash_parents` (`id` TEXT NOT NULL, `parents` TEXT NOT NULL, PRIMARY KEY(`id`))")
           // teamSpace is keyed by spaceId, not id, and teamId is required. The camelCase table
           // name must be spelled identically in the drop list, in TableInfo.read and in the
           // tracker.
           connection.execSQL("CREATE TABLE IF NOT EXISTS `teamSpace` (`spaceId` TEXT NOT NULL, `teamId` TEXT NOT NULL, `nameRes` INTEGER NOT NULL, `iconRes` INTEGER NOT NULL, `order` INTEGER NOT NULL, `creator` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `role` TEXT NOT NULL, `starred` INTEGER NOT NULL, `joinedTime` TEXT NOT NULL, `createdTime` TEXT NOT NULL, `modifiedTime` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `category` TEXT NOT NULL, `visibility` TEXT NOT NULL, PRIMARY KEY(`spaceId`))")
           // The bookkeeping table holding the identity hash. It is not among the eight tables
           // dropped or tracked.
           connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
           // INSERT OR REPLACE with the fixed id 42 keeps a single row in room_master_table.
           // Running createAllTables again overwrites the stored hash instead of adding a second row.
           connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '181cff7f86efd972446c1a1dc7e04206')")
        }

        // Drops all tables
        public override fun dropAllTables(connection: SQLiteConnection) {
           // Only the eight tables created in createAllTables are dropped. room_master_table is left in place,
           // and the next run of createAllTables replaces its hash row rather than inserting a new one.
           connection.execSQL("DROP TABLE IF EXISTS `team`")
           // Drop order does not matter because none of these tables declares a foreign key on
           // another.
           connection.execSQL("DROP TABLE IF EXISTS `file`")
           connection.execSQL("DROP TABLE IF EXISTS `trash_file`")
           connection.execSQL("DROP TABLE IF EXISTS `recent_file`")
           connection.execSQL("DROP TABLE IF EXISTS `shared_file`")
           connection.execSQL("DROP TABLE IF EXISTS `drive_parents`")
           connection.execSQL("DROP TABLE IF EXISTS `trash_parents`")
           connection.execSQL("DROP TABLE IF EXISTS `teamSpace`")
        }

        // Nothing is inserted after the tables are created, so a fresh database holds only the
        // hash row until DAOs write data.
        public override fun onCreate(connection: SQLiteConnection) {
        }

        // Runs when a connection is opened, so the invalidation tracker is set up against the
        // opened connection rather than at construction.
        public override fun onOpen(connection: SQLiteConnection) {
           // This forwards the connection to internalInitInvalidationTracker on the enclosing database instance rather than
           // handling it inside the delegate.
           this@FireflyDatabase_Impl.internalInitInvalidationTracker(connection)
        }

        // No cleanup or data fix-up runs after migrations.
        public override fun onPostMigrate(connection: SQLiteConnection) {
        }

        public override fun onPreMigrate(connection: SQLiteConnection) {
           // The connection is handed to dropFtsSyncTriggers with no further work in this method.
           dropFtsSyncTriggers(connection)
        }

        // Compares every table with the schema found in the database
        public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
           // Each Column lists the name, declared SQL type, a not-null flag, the column's position
           // in the primary key (0 when it is not part of the key), a default value and a final
           // flag. The map is keyed by column name.
           val _columnsTeam: MutableMap<String, TableInfo.Column> = mutableMapOf()
           // Position 1 marks id as the only key column, matching PRIMARY KEY(`id`). A two-column
           // key would number its columns 1 and 2.
           _columnsTeam.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
           _columnsTeam.put("nameRes", TableInfo.Column("nameRes", "INTEGER", true, 0, null, 1))
           _columnsTeam.put("iconRes", TableInfo.Column("iconRes", "INTEGER", true, 0, null, 1))
           _columnsTeam.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
           _columnsTeam.put("order", TableInfo.Column("order", "INTEGER", true, 0, null, 1))
           _columnsTeam.put("creator", TableInfo.Column("creator", "TEXT", true, 0, null, 1))
           _columnsTeam.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1))
           // Here createdTime is not-null because the team table declares it NOT NULL, unlike
           // file's createdTime. The flags must follow each table's own CREATE statement, not a
           // shared pattern.
           _columnsTeam.put("createdTime", TableInfo.Column("createdTime", "TEXT", true, 0, null, 1))
           _columnsTeam.put("modifiedTime", TableInfo.Column("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsTeam.put("expiredAt", TableInfo.Column("expiredAt", "TEXT", true, 0, null, 1))
           _columnsTeam.put("role", TableInfo.Column("role", "TEXT", true, 0, null, 1))
           _columnsTeam.put("sheetLimit", TableInfo.Column("sheetLimit", "INTEGER", true, 0, null, 1))
           _columnsTeam.put("plan", TableInfo.Column("plan", "TEXT", true, 0, null, 1))
           _columnsTeam.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
           _columnsTeam.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
           // Both sets stay empty because no CREATE statement in createAllTables declares a foreign key or an
           // index. Adding either to the SQL without adding it here makes the comparison fail.
           val _foreignKeysTeam: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
           val _indicesTeam: MutableSet<TableInfo.Index> = mutableSetOf()
           // The expected description is assembled from the table name, the column map and the two
           // empty sets.
           val _infoTeam: TableInfo = TableInfo("team", _columnsTeam, _foreignKeysTeam, _indicesTeam)
           // Reads the table's live definition through the open connection, so what is compared is
           // the database as it is, not as it was created.
           val _existingTeam: TableInfo = TableInfo.read(connection, "team")
           // The comparison covers the name, columns, foreign keys and indices. For example, if
           // the stored team table lacked sheetLimit, the column maps would differ and this branch
           // would be taken.
           if (!_infoTeam.equals(_existingTeam)) {
              // Returning here stops at the first mismatch, so later tables are not checked. The
              // message names the table and its model class and prints both descriptions.
              return RoomOpenDelegate.ValidationResult(false, """
                  team(net.fenbevo.donut.firefly_api.model.Team).
                   Expected:
                  $_infoTeam
                   Found:
                  $_existingTeam
                  """.trimIndent())
           }
           // Nineteen entries, one for each column in the file CREATE statement, with the not-null
           // flag false exactly where the SQL omits NOT NULL.
           val _columnsFile: MutableMap<String, TableInfo.Column> = mutableMapOf()
           _columnsFile.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
           _columnsFile.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
           _columnsFile.put("nameRes", TableInfo.Column("nameRes", "INTEGER", true, 0, null, 1))
           _columnsFile.put("parentTitleRes", TableInfo.Column("parentTitleRes", "INTEGER", true, 0, null, 1))
           _columnsFile.put("parentFolderId", TableInfo.Column("parentFolderId", "TEXT", true, 0, null, 1))
           _columnsFile.put("createdTime", TableInfo.Column("createdTime", "TEXT", false, 0, null, 1))
           _columnsFile.put("modifiedTime", TableInfo.Column("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsFile.put("fenbevoId", TableInfo.Column("fenbevoId", "TEXT", true, 0, null, 1))
           // propertySize is INTEGER and nullable, so a stored size may be absent.
           _columnsFile.put("propertySize", TableInfo.Column("propertySize", "INTEGER", false, 0, null, 1))
           _columnsFile.put("accessMode", TableInfo.Column("accessMode", "TEXT", false, 0, null, 1))
           _columnsFile.put("type", TableInfo.Column("type", "TEXT", false, 0, null, 1))
           // isDocument is required in file, trash_file and recent_file, but shared_file has no
           // such column.
           _columnsFile.put("isDocument", TableInfo.Column("isDocument", "INTEGER", true, 0, null, 1))
           _columnsFile.put("teamId", TableInfo.Column("teamId", "TEXT", false, 0, null, 1))
           _columnsFile.put("spaceId", TableInfo.Column("spaceId", "TEXT", false, 0, null, 1))
           _columnsFile.put("accessRole", TableInfo.Column("accessRole", "TEXT", false, 0, null, 1))
           _columnsFile.put("inviteRole", TableInfo.Column("inviteRole", "TEXT", false, 0, null, 1))
           _columnsFile.put("teammateRole", TableInfo.Column("teammateRole", "TEXT", false, 0, null, 1))
           _columnsFile.put("spaceMemberRole", TableInfo.Column("spaceMemberRole", "TEXT", false, 0, null, 1))
           _columnsFile.put("childCount", TableInfo.Column("childCount", "INTEGER", false, 0, null, 1))
           val _foreignKeysFile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
           val _indicesFile: MutableSet<TableInfo.Index> = mutableSetOf()
           val _infoFile: TableInfo = TableInfo("file", _columnsFile, _foreignKeysFile, _indicesFile)
           val _existingFile: TableInfo = TableInfo.read(connection, "file")
           if (!_infoFile.equals(_existingFile)) {
              return RoomOpenDelegate.ValidationResult(false, """
                  file(net.fenbevo.donut.firefly_api.model.DriveFileMetadata).
                   Expected:
                  $_infoFile
                   Found:
                  $_existingFile
                  """.trimIndent())
           }
           // Nineteen entries: the seventeen columns common to the file-like tables plus
           // trashParentId and trashedDate.
           val _columnsTrashFile: MutableMap<String, TableInfo.Column> = mutableMapOf()
           _columnsTrashFile.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
           _columnsTrashFile.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
           _columnsTrashFile.put("parentFolderId", TableInfo.Column("parentFolderId", "TEXT", true, 0, null, 1))
           _columnsTrashFile.put("createdTime", TableInfo.Column("createdTime", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("modifiedTime", TableInfo.Column("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsTrashFile.put("fenbevoId", TableInfo.Column("fenbevoId", "TEXT", true, 0, null, 1))
           _columnsTrashFile.put("propertySize", TableInfo.Column("propertySize", "INTEGER", false, 0, null, 1))
           _columnsTrashFile.put("accessMode", TableInfo.Column("accessMode", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("type", TableInfo.Column("type", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("isDocument", TableInfo.Column("isDocument", "INTEGER", true, 0, null, 1))
           _columnsTrashFile.put("teamId", TableInfo.Column("teamId", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("spaceId", TableInfo.Column("spaceId", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("accessRole", TableInfo.Column("accessRole", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("inviteRole", TableInfo.Column("inviteRole", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("teammateRole", TableInfo.Column("teammateRole", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("spaceMemberRole", TableInfo.Column("spaceMemberRole", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("childCount", TableInfo.Column("childCount", "INTEGER", false, 0, null, 1))
           // trashParentId must be present, while trashedDate on the next line may be null.
           // Swapping either flag without changing the SQL makes validation fail.
           _columnsTrashFile.put("trashParentId", TableInfo.Column("trashParentId", "TEXT", true, 0, null, 1))
           _columnsTrashFile.put("trashedDate", TableInfo.Column("trashedDate", "TEXT", false, 0, null, 1))
           val _foreignKeysTrashFile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
           val _indicesTrashFile: MutableSet<TableInfo.Index> = mutableSetOf()
           val _infoTrashFile: TableInfo = TableInfo("trash_file", _columnsTrashFile, _foreignKeysTrashFile, _indicesTrashFile)
           val _existingTrashFile: TableInfo = TableInfo.read(connection, "trash_file")
           if (!_infoTrashFile.equals(_existingTrashFile)) {
              return RoomOpenDelegate.ValidationResult(false, """
                  trash_file(net.fenbevo.donut.firefly_api.model.TrashFileMetadata).
                   Expected:
                  $_infoTrashFile
                   Found:
                  $_existingTrashFile
                  """.trimIndent())
           }
           // Seventeen entries, the same set the file table has once nameRes and parentTitleRes
           // are left out.
           val _columnsRecentFile: MutableMap<String, TableInfo.Column> = mutableMapOf()
           _columnsRecentFile.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
           _columnsRecentFile.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
           _columnsRecentFile.put("parentFolderId", TableInfo.Column("parentFolderId", "TEXT", true, 0, null, 1))
           _columnsRecentFile.put("createdTime", TableInfo.Column("createdTime", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("modifiedTime", TableInfo.Column("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsRecentFile.put("fenbevoId", TableInfo.Column("fenbevoId", "TEXT", true, 0, null, 1))
           _columnsRecentFile.put("propertySize", TableInfo.Column("propertySize", "INTEGER", false, 0, null, 1))
           _columnsRecentFile.put("accessMode", TableInfo.Column("accessMode", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("type", TableInfo.Column("type", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("isDocument", TableInfo.Column("isDocument", "INTEGER", true, 0, null, 1))
           _columnsRecentFile.put("teamId", TableInfo.Column("teamId", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("spaceId", TableInfo.Column("spaceId", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("accessRole", TableInfo.Column("accessRole", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("inviteRole", TableInfo.Column("inviteRole", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("teammateRole", TableInfo.Column("teammateRole", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("spaceMemberRole", TableInfo.Column("spaceMemberRole", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("childCount", TableInfo.Column("childCount", "INTEGER", false, 0, null, 1))
           val _foreignKeysRecentFile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
           val _indicesRecentFile: MutableSet<TableInfo.Index> = mutableSetOf()
           val _infoRecentFile: TableInfo = TableInfo("recent_file", _columnsRecentFile, _foreignKeysRecentFile, _indicesRecentFile)
           val _existingRecentFile: TableInfo = TableInfo.read(connection, "recent_file")
           if (!_infoRecentFile.equals(_existingRecentFile)) {
              return RoomOpenDelegate.ValidationResult(false, """
                  recent_file(net.fenbevo.donut.firefly_api.model.RecentFileMetadata).
                   Expected:
                  $_infoRecentFile
                   Found:
                  $_existingRecentFile
                  """.trimIndent())
           }
           // Sixteen entries because shared_file has no isDocument. Adding that column to only the
           // SQL or only this map would make the two descriptions differ.
           val _columnsSharedFile: MutableMap<String, TableInfo.Column> = mutableMapOf()
           _columnsSharedFile.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
           _columnsSharedFile.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
           _columnsSharedFile.put("parentFolderId", TableInfo.Column("parentFolderId", "TEXT", true, 0, null, 1))
           _columnsSharedFile.put("createdTime", TableInfo.Column("createdTime", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("modifiedTime", TableInfo.Column("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsSharedFile.put("fenbevoId", TableInfo.Column("fenbevoId", "TEXT", true, 0, null, 1))
           _columnsSharedFile.put("propertySize", TableInfo.Column("propertySize", "INTEGER", false, 0, null, 1))
           _columnsSharedFile.put("accessMode", TableInfo.Column("accessMode", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("type", TableInfo.Column("type", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("teamId", TableInfo.Column("teamId", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("spaceId", TableInfo.Column("spaceId", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("accessRole", TableInfo.Column("accessRole", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("inviteRole", TableInfo.Column("inviteRole", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("teammateRole", TableInfo.Column("teammateRole", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("spaceMemberRole", TableInfo.Column("spaceMemberRole", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("childCount", TableInfo.Column("childCount", "INTEGER", false, 0, null, 1))
           val _foreignKeysSharedFile: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
           val _indicesSharedFile: MutableSet<TableInfo.Index> = mutableSetOf()
           val _infoSharedFile: TableInfo = TableInfo("shared_file", _columnsSharedFile, _foreignKeysSharedFile, _indicesSharedFile)
           val _existingSharedFile: TableInfo = TableInfo.read(connection, "shared_file")
           if (!_infoSharedFile.equals(_existingSharedFile)) {
              return RoomOpenDelegate.ValidationResult(false, """
                  shared_file(net.fenbevo.donut.firefly_api.model.SharedFileMetadata).
                   Expected:
                  $_infoSharedFile
                   Found:
                  $_existingSharedFile
                  """.trimIndent())
           }
           // Two required columns, id as key position 1 and parents as a non-key column.
           val _columnsDriveParents: MutableMap<String, TableInfo.Column> = mutableMapOf()
           _columnsDriveParents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
           _columnsDriveParents.put("parents", TableInfo.Column("parents", "TEXT", true, 0, null, 1))
           val _foreignKeysDriveParents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
           val _indicesDriveParents: MutableSet<TableInfo.Index> = mutableSetOf()
           val _infoDriveParents: TableInfo = TableInfo("drive_parents", _columnsDriveParents, _foreignKeysDriveParents, _indicesDriveParents)
           val _existingDriveParents: TableInfo = TableInfo.read(connection, "drive_parents")
           if (!_infoDriveParents.equals(_existingDriveParents)) {
              return RoomOpenDelegate.ValidationResult(false, """
                  drive_parents(net.fenbevo.donut.firefly_api.model.DriveParents).
                   Expected:
                  $_infoDriveParents
                   Found:
                  $_existingDriveParents
                  """.trimIndent())
           }
           // Identical to the drive_parents expectation except for the table name passed to
           // TableInfo and read.
           val _columnsTrashParents: MutableMap<String, TableInfo.Column> = mutableMapOf()
           _columnsTrashParents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
           _columnsTrashParents.put("parents", TableInfo.Column("parents", "TEXT", true, 0, null, 1))
           val _foreignKeysTrashParents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
           val _indicesTrashParents: MutableSet<TableInfo.Index> = mutableSetOf()
           val _infoTrashParents: TableInfo = TableInfo("trash_parents", _columnsTrashParents, _foreignKeysTrashParents, _indicesTrashParents)
           val _existingTrashParents: TableInfo = TableInfo.read(connection, "trash_parents")
           if (!_infoTrashParents.equals(_existingTrashParents)) {
              return RoomOpenDelegate.ValidationResult(false, """
                  trash_parents(net.fenbevo.donut.firefly_api.model.TrashParents).
                   Expected:
                  $_infoTrashParents
                   Found:
                  $_existingTrashParents
                  """.trimIndent())
           }
           // spaceId is the key column, so teamId, at position 0, is not unique, and several rows
           // may share one teamId.
           val _columnsTeamSpace: MutableMap<String, TableInfo.Column> = mutableMapOf()
           _columnsTeamSpace.put("spaceId", TableInfo.Column("spaceId", "TEXT", true, 1, null, 1))
           _columnsTeamSpace.put("teamId", TableInfo.Column("teamId", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("nameRes", TableInfo.Column("nameRes", "INTEGER", true, 0, null, 1))
           _columnsTeamSpace.put("iconRes", TableInfo.Column("iconRes", "INTEGER", true, 0, null, 1))
           _columnsTeamSpace.put("order", TableInfo.Column("order", "INTEGER", true, 0, null, 1))
           _columnsTeamSpace.put("creator", TableInfo.Column("creator", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("role", TableInfo.Column("role", "TEXT", true, 0, null, 1))
           // starred is a required INTEGER column like nameRes, iconRes and order.
           _columnsTeamSpace.put("starred", TableInfo.Column("starred", "INTEGER", true, 0, null, 1))
           _columnsTeamSpace.put("joinedTime", TableInfo.Column("joinedTime", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("createdTime", TableInfo.Column("createdTime", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("modifiedTime", TableInfo.Column("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("imageUrl", TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("category", TableInfo.Column("category", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("visibility", TableInfo.Column("visibility", "TEXT", true, 0, null, 1))
           val _foreignKeysTeamSpace: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
           val _indicesTeamSpace: MutableSet<TableInfo.Index> = mutableSetOf()
           val _infoTeamSpace: TableInfo = TableInfo("teamSpace", _columnsTeamSpace, _foreignKeysTeamSpace, _indicesTeamSpace)
           val _existingTeamSpace: TableInfo = TableInfo.read(connection, "teamSpace")
           // A mismatch in teamSpace, the last table checked, is only reported when all seven
           // earlier tables have matched.
           if (!_infoTeamSpace.equals(_existingTeamSpace)) {
              return RoomOpenDelegate.ValidationResult(false, """
                  teamSpace(net.fenbevo.donut.firefly_api.model.TeamSpace).
                   Expected:
                  $_infoTeamSpace
                   Found:
                  $_existingTeamSpace
                  """.trimIndent())
           }
           // Reached only when all eight comparisons succeeded, so no message is needed.
           return RoomOpenDelegate.ValidationResult(true, null)
        }
     }
     // The returned delegate is bound to this database instance through the onOpen call.
     return _openDelegate
  }

  // Builds the tracker that observes all tables of this database
  override fun createInvalidationTracker(): InvalidationTracker {
     // Empty, so no table is treated as a shadow of another and each listed table is tracked by
     // its own name.
     val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
     // Empty because the schema defines no views.
     val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
     // These names are the same eight tables that createAllTables creates and dropAllTables drops. A new table has to be
     // added to all three places. Both maps are empty because no views or other tables are created
     // alongside them.
     return InvalidationTracker(this, _shadowTablesMap, _viewTables, "team", "file", "trash_file", "recent_file", "shared_file", "drive_parents", "trash_parents", "teamSpace")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so converter
   * requirements can be looked up per DAO.
   */
  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // One entry for each of the six DAO types held in the lazy fields. A new DAO needs both a lazy
    // field and an entry here.
    _typeConvertersMap.put(FileDao::class, FileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TeamDao::class, TeamDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ParentsDao::class, ParentsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecentFileDao::class, RecentFileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MetadataDao::class, MetadataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TeamSpaceDao::class, TeamSpaceDao_Impl.getRequiredConverters())
    // The map is returned as built, with one entry per DAO type put above.
    return _typeConvertersMap
  }

  /**
   * An empty set, so no AutoMigrationSpec classes have to be supplied for this database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

  /**
   * Ignores the specs it is given and returns an empty list, so this class contributes no
   * automatic migration steps.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> = mutableListOf()

  /**
   * Returns the FileDao held in _teamDao. The first call builds it, and later calls return the
   * same object.
   */
  public override fun getTeamDao(): FileDao = _teamDao.value

  /**
   * Returns the RecentFileDao held in _fileDao, creating it on first use.
   */
  public override fun getFileDao(): RecentFileDao = _fileDao.value

  /**
   * Returns the shared MetadataDao instance, creating it on first use.
   */
  public override fun getMetadataDao(): MetadataDao = _metadataDao.value

  /**
   * Returns the TeamDao held in _teamSpaceDao. Repeated calls yield the same object.
   */
  public override fun getTeamSpaceDao(): TeamDao = _teamSpaceDao.value

  /**
   * Returns the TeamSpaceDao held in _eventDao, built on the first call.
   */
  public override fun getEventDao(): TeamSpaceDao = _eventDao.value

  /**
   * Returns the single ParentsDao for this database.
   */
  public override fun getParentsDao(): ParentsDao = _parentsDao.value
}
