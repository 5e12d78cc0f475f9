package net.fenbevo.donut.firefly.data.local

import androidx.room.c_2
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
import n2.G_2
import t2.q_2
import v2.a_2
import v2.b_2

internal class FireflyDatabase_Impl : FireflyDatabase() {
  /**
   * Each DAO is built on first access and then reused. The default lazy mode is synchronized, so
   * concurrent first calls still receive one shared instance.
   */
  private val _teamDao: Lazy<FileDao> = lazy {
     FileDao_Impl(this) 
  }

  private val _fileDao: Lazy<RecentFileDao> = lazy {
     RecentFileDao_Impl(this) 
  }

  private val _metadataDao: Lazy<MetadataDao> = lazy {
     MetadataDao_Impl(this) 
  }

  private val _teamSpaceDao: Lazy<TeamDao> = lazy {
     TeamDao_Impl(this) 
  }

  private val _eventDao: Lazy<TeamSpaceDao> = lazy {
     TeamSpaceDao_Impl(this) 
  }

  private val _parentsDao: Lazy<ParentsDao> = lazy {
     ParentsDao_Impl(this) 
  }

  // Builds the delegate that creates, drops, opens and validates the schema
  protected override fun r(): G_2 {
     // The first hash must stay identical to the string that a writes into room_master_table. A
     // schema change that updates only one of the two leaves them disagreeing. The leading 1 is
     // passed alongside both hashes.
     val _openDelegate: G_2 = object : G_2(1, "181cff7f86efd972446c1a1dc7e04206", "f03d3f1f4dbb5ff8fdccdb195ee77fe1") {
        // Creates all tables and records the identity hash
        public override fun a(connection: b_2) {
           // IF NOT EXISTS lets this run against a database that already has the table without
           // raising an error. The backticks around `order` are required because ORDER is an SQL
           // keyword.
           a_2.a(connection, "CREATE TABLE IF NOT EXISTS `team` (`id` TEXT NOT NULL, `nameRes` INTEGER NOT NULL, `iconRes` INTEGER NOT NULL, `name` TEXT NOT NULL, `order` INTEGER NOT NULL, `creator` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `createdTime` TEXT NOT NULL, `modifiedTime` TEXT NOT NULL, `expiredAt` TEXT NOT NULL, `role` TEXT NOT NULL, `sheetLimit` INTEGER NOT NULL, `plan` TEXT NOT NULL, `status` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`id`))")
           // Columns without NOT NULL, such as createdTime, propertySize and the role fields,
           // accept null. Their entries in j use false for the third argument.
           a_2.a(connection, "CREATE TABLE IF NOT EXISTS `file` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `nameRes` INTEGER NOT NULL, `parentTitleRes` INTEGER NOT NULL, `parentFolderId` TEXT NOT NULL, `createdTime` TEXT, `modifiedTime` TEXT NOT NULL, `fenbevoId` TEXT NOT NULL, `propertySize` INTEGER, `accessMode` TEXT, `type` TEXT, `isDocument` INTEGER NOT NULL, `teamId` TEXT, `spaceId` TEXT, `accessRole` TEXT, `inviteRole` TEXT, `teammateRole` TEXT, `spaceMemberRole` TEXT, `childCount` INTEGER, PRIMARY KEY(`id`))")
           a_2.a(connection, "CREATE TABLE IF NOT EXISTS `trash_file` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `parentFolderId` TEXT NOT NULL, `createdTime` TEXT, `modifiedTime` TEXT NOT NULL, `fenbevoId` TEXT NOT NULL, `propertySize` INTEGER, `accessMode` TEXT, `type` TEXT, `isDocument` INTEGER NOT NULL, `teamId` TEXT, `spaceId` TEXT, `accessRole` TEXT, `inviteRole` TEXT, `teammateRole` TEXT, `spaceMemberRole` TEXT, `childCount` INTEGER, `trashParentId` TEXT NOT NULL, `trashedDate` TEXT, PRIMARY KEY(`id`))")
           // recent_file has the same columns as file except nameRes and parentTitleRes, so rows
           // are not interchangeable between the two tables without mapping.
           a_2.a(connection, "CREATE TABLE IF NOT EXISTS `recent_file` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `parentFolderId` TEXT NOT NULL, `createdTime` TEXT, `modifiedTime` TEXT NOT NULL, `fenbevoId` TEXT NOT NULL, `propertySize` INTEGER, `accessMode` TEXT, `type` TEXT, `isDocument` INTEGER NOT NULL, `teamId` TEXT, `spaceId` TEXT, `accessRole` TEXT, `inviteRole` TEXT, `teammateRole` TEXT, `spaceMemberRole` TEXT, `childCount` INTEGER, PRIMARY KEY(`id`))")
           a_2.a(connection, "CREATE TABLE IF NOT EXISTS `shared_file` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `parentFolderId` TEXT NOT NULL, `createdTime` TEXT, `modifiedTime` TEXT NOT NULL, `fenbevoId` TEXT NOT NULL, `propertySize` INTEGER, `accessMode` TEXT, `type` TEXT, `teamId` TEXT, `spaceId` TEXT, `accessRole` TEXT, `inviteRole` TEXT, `teammateRole` TEXT, `spaceMemberRole` TEXT, `childCount` INTEGER, PRIMARY KEY(`id`))")
           // drive_parents and trash_parents hold one parents string per id. Because id is the
           // primary key, a second row with the same id conflicts rather than adding a new entry.
           a_2.a(connection, "CREATE TABLE IF NOT EXISTS `drive_parents` (`id` TEXT NOT NULL, `parents` TEXT NOT NULL, PRIMARY KEY(`id`))")
           a_2.a(connection, "CREATE TABLE IF NOT EXISTS `trash_parents` (`id` TEXT NOT NULL, `parents` TEXT NOT NULL, PRIMARY KEY(`id`))")
           // teamSpace uses camel case while every other table name uses underscores. Any SQL or
           // name list that refers to it must match this exact spelling.
           a_2.a(connection, "CREATE TABLE IF NOT EXISTS `teamSpace` (`spaceId` TEXT NOT NULL, `teamId` TEXT NOT NULL, `nameRes` INTEGER NOT NULL, `iconRes` INTEGER NOT NULL, `order` INTEGER NOT NULL, `creator` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `role` TEXT NOT NULL, `starred` INTEGER NOT NULL, `joinedTime` TEXT NOT NULL, `createdTime` TEXT NOT NULL, `modifiedTime` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `category` TEXT NOT NULL, `visibility` TEXT NOT NULL, PRIMARY KEY(`spaceId`))")
           a_2.a(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
           // INSERT OR REPLACE with the fixed id 42 keeps a single row in room_master_table.
           // Running a again overwrites the stored hash instead of adding a second row.
           a_2.a(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '181cff7f86efd972446c1a1dc7e04206')")
        }

        // Drops all tables
        public override fun b(connection: b_2) {
           // Only the eight tables created in a are dropped. room_master_table is left in place,
           // and the next run of a replaces its hash row rather than inserting a new one.
           a_2.a(connection, "DROP TABLE IF EXISTS `team`")
           a_2.a(connection, "DROP TABLE IF EXISTS `file`")
           a_2.a(connection, "DROP TABLE IF EXISTS `trash_file`")
           a_2.a(connection, "DROP TABLE IF EXISTS `recent_file`")
           a_2.a(connection, "DROP TABLE IF EXISTS `shared_file`")
           a_2.a(connection, "DROP TABLE IF EXISTS `drive_parents`")
           a_2.a(connection, "DROP TABLE IF EXISTS `trash_parents`")
           a_2.a(connection, "DROP TABLE IF EXISTS `teamSpace`")
        }

        public override fun f(connection: b_2) {
        }

        public override fun g(connection: b_2) {
           // This forwards the connection to P on the enclosing database instance rather than
           // handling it inside the delegate.
           this@FireflyDatabase_Impl.P(connection)
        }

        public override fun h(connection: b_2) {
        }

        public override fun i(connection: b_2) {
           // The connection is handed to t2.b_2.a with no further work in this method.
           t2.b_2.a(connection)
        }

        // Compares every table with the schema found in the database
        public override fun j(connection: b_2): G_2.a_2 {
           val _columnsTeam: MutableMap<String, q_2.a_2> = mutableMapOf()
           // The third argument mirrors NOT NULL in the CREATE statement. The fourth is 1 only for
           // the column named in PRIMARY KEY and 0 for every other column. For example,
           // file.createdTime is declared without NOT NULL, so it gets false at 128. Any change to
           // a CREATE string must be repeated here, or the equals check at 113 fails.
           _columnsTeam.put("id", q_2.a_2("id", "TEXT", true, 1, null, 1))
           _columnsTeam.put("nameRes", q_2.a_2("nameRes", "INTEGER", true, 0, null, 1))
           _columnsTeam.put("iconRes", q_2.a_2("iconRes", "INTEGER", true, 0, null, 1))
           _columnsTeam.put("name", q_2.a_2("name", "TEXT", true, 0, null, 1))
           _columnsTeam.put("order", q_2.a_2("order", "INTEGER", true, 0, null, 1))
           _columnsTeam.put("creator", q_2.a_2("creator", "TEXT", true, 0, null, 1))
           _columnsTeam.put("imageUrl", q_2.a_2("imageUrl", "TEXT", true, 0, null, 1))
           _columnsTeam.put("createdTime", q_2.a_2("createdTime", "TEXT", true, 0, null, 1))
           _columnsTeam.put("modifiedTime", q_2.a_2("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsTeam.put("expiredAt", q_2.a_2("expiredAt", "TEXT", true, 0, null, 1))
           _columnsTeam.put("role", q_2.a_2("role", "TEXT", true, 0, null, 1))
           _columnsTeam.put("sheetLimit", q_2.a_2("sheetLimit", "INTEGER", true, 0, null, 1))
           _columnsTeam.put("plan", q_2.a_2("plan", "TEXT", true, 0, null, 1))
           _columnsTeam.put("status", q_2.a_2("status", "TEXT", true, 0, null, 1))
           _columnsTeam.put("category", q_2.a_2("category", "TEXT", true, 0, null, 1))
           // Both sets stay empty because no CREATE statement in a declares a foreign key or an
           // index. Adding either to the SQL without adding it here makes the comparison fail.
           val _foreignKeysTeam: MutableSet<Any?> = mutableSetOf()
           val _indicesTeam: MutableSet<Any?> = mutableSetOf()
           val _infoTeam: q_2 = q_2("team", _columnsTeam, _foreignKeysTeam, _indicesTeam)
           // The found layout is read from the live connection each time this runs. Its string
           // form appears in the mismatch message after Found.
           val _existingTeam: q_2 = q_2.e.a(connection, "team")
           // The method returns on the first table that differs, so tables listed after it are not
           // compared in that call. The message names the table, the model class, the expected
           // layout and the layout found.
           if (!_infoTeam.equals(_existingTeam)) {
              return G_2.a_2(false, """
                  team(net.fenbevo.donut.firefly_api.model.Team).
                   Expected:
                  $_infoTeam
                   Found:
                  $_existingTeam
                  """.trimIndent())
           }
           // file is the only file table that carries nameRes and parentTitleRes, both INTEGER NOT
           // NULL.
           val _columnsFile: MutableMap<String, q_2.a_2> = mutableMapOf()
           _columnsFile.put("id", q_2.a_2("id", "TEXT", true, 1, null, 1))
           _columnsFile.put("name", q_2.a_2("name", "TEXT", true, 0, null, 1))
           _columnsFile.put("nameRes", q_2.a_2("nameRes", "INTEGER", true, 0, null, 1))
           _columnsFile.put("parentTitleRes", q_2.a_2("parentTitleRes", "INTEGER", true, 0, null, 1))
           _columnsFile.put("parentFolderId", q_2.a_2("parentFolderId", "TEXT", true, 0, null, 1))
           _columnsFile.put("createdTime", q_2.a_2("createdTime", "TEXT", false, 0, null, 1))
           _columnsFile.put("modifiedTime", q_2.a_2("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsFile.put("fenbevoId", q_2.a_2("fenbevoId", "TEXT", true, 0, null, 1))
           _columnsFile.put("propertySize", q_2.a_2("propertySize", "INTEGER", false, 0, null, 1))
           _columnsFile.put("accessMode", q_2.a_2("accessMode", "TEXT", false, 0, null, 1))
           _columnsFile.put("type", q_2.a_2("type", "TEXT", false, 0, null, 1))
           _columnsFile.put("isDocument", q_2.a_2("isDocument", "INTEGER", true, 0, null, 1))
           _columnsFile.put("teamId", q_2.a_2("teamId", "TEXT", false, 0, null, 1))
           _columnsFile.put("spaceId", q_2.a_2("spaceId", "TEXT", false, 0, null, 1))
           _columnsFile.put("accessRole", q_2.a_2("accessRole", "TEXT", false, 0, null, 1))
           _columnsFile.put("inviteRole", q_2.a_2("inviteRole", "TEXT", false, 0, null, 1))
           _columnsFile.put("teammateRole", q_2.a_2("teammateRole", "TEXT", false, 0, null, 1))
           _columnsFile.put("spaceMemberRole", q_2.a_2("spaceMemberRole", "TEXT", false, 0, null, 1))
           _columnsFile.put("childCount", q_2.a_2("childCount", "INTEGER", false, 0, null, 1))
           val _foreignKeysFile: MutableSet<Any?> = mutableSetOf()
           val _indicesFile: MutableSet<Any?> = mutableSetOf()
           val _infoFile: q_2 = q_2("file", _columnsFile, _foreignKeysFile, _indicesFile)
           val _existingFile: q_2 = q_2.e.a(connection, "file")
           // A mismatch in file stops validation before trash_file and the remaining tables are
           // compared.
           if (!_infoFile.equals(_existingFile)) {
              return G_2.a_2(false, """
                  file(net.fenbevo.donut.firefly_api.model.DriveFileMetadata).
                   Expected:
                  $_infoFile
                   Found:
                  $_existingFile
                  """.trimIndent())
           }
           // trash_file repeats the recent_file columns and adds trashParentId, which is NOT NULL,
           // and trashedDate, which is nullable. It has no nameRes or parentTitleRes, unlike file.
           val _columnsTrashFile: MutableMap<String, q_2.a_2> = mutableMapOf()
           _columnsTrashFile.put("id", q_2.a_2("id", "TEXT", true, 1, null, 1))
           _columnsTrashFile.put("name", q_2.a_2("name", "TEXT", true, 0, null, 1))
           _columnsTrashFile.put("parentFolderId", q_2.a_2("parentFolderId", "TEXT", true, 0, null, 1))
           _columnsTrashFile.put("createdTime", q_2.a_2("createdTime", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("modifiedTime", q_2.a_2("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsTrashFile.put("fenbevoId", q_2.a_2("fenbevoId", "TEXT", true, 0, null, 1))
           _columnsTrashFile.put("propertySize", q_2.a_2("propertySize", "INTEGER", false, 0, null, 1))
           _columnsTrashFile.put("accessMode", q_2.a_2("accessMode", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("type", q_2.a_2("type", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("isDocument", q_2.a_2("isDocument", "INTEGER", true, 0, null, 1))
           _columnsTrashFile.put("teamId", q_2.a_2("teamId", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("spaceId", q_2.a_2("spaceId", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("accessRole", q_2.a_2("accessRole", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("inviteRole", q_2.a_2("inviteRole", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("teammateRole", q_2.a_2("teammateRole", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("spaceMemberRole", q_2.a_2("spaceMemberRole", "TEXT", false, 0, null, 1))
           _columnsTrashFile.put("childCount", q_2.a_2("childCount", "INTEGER", false, 0, null, 1))
           _columnsTrashFile.put("trashParentId", q_2.a_2("trashParentId", "TEXT", true, 0, null, 1))
           _columnsTrashFile.put("trashedDate", q_2.a_2("trashedDate", "TEXT", false, 0, null, 1))
           val _foreignKeysTrashFile: MutableSet<Any?> = mutableSetOf()
           val _indicesTrashFile: MutableSet<Any?> = mutableSetOf()
           val _infoTrashFile: q_2 = q_2("trash_file", _columnsTrashFile, _foreignKeysTrashFile, _indicesTrashFile)
           val _existingTrashFile: q_2 = q_2.e.a(connection, "trash_file")
           if (!_infoTrashFile.equals(_existingTrashFile)) {
              return G_2.a_2(false, """
                  trash_file(net.fenbevo.donut.firefly_api.model.TrashFileMetadata).
                   Expected:
                  $_infoTrashFile
                   Found:
                  $_existingTrashFile
                  """.trimIndent())
           }
           val _columnsRecentFile: MutableMap<String, q_2.a_2> = mutableMapOf()
           _columnsRecentFile.put("id", q_2.a_2("id", "TEXT", true, 1, null, 1))
           _columnsRecentFile.put("name", q_2.a_2("name", "TEXT", true, 0, null, 1))
           _columnsRecentFile.put("parentFolderId", q_2.a_2("parentFolderId", "TEXT", true, 0, null, 1))
           _columnsRecentFile.put("createdTime", q_2.a_2("createdTime", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("modifiedTime", q_2.a_2("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsRecentFile.put("fenbevoId", q_2.a_2("fenbevoId", "TEXT", true, 0, null, 1))
           _columnsRecentFile.put("propertySize", q_2.a_2("propertySize", "INTEGER", false, 0, null, 1))
           _columnsRecentFile.put("accessMode", q_2.a_2("accessMode", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("type", q_2.a_2("type", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("isDocument", q_2.a_2("isDocument", "INTEGER", true, 0, null, 1))
           _columnsRecentFile.put("teamId", q_2.a_2("teamId", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("spaceId", q_2.a_2("spaceId", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("accessRole", q_2.a_2("accessRole", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("inviteRole", q_2.a_2("inviteRole", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("teammateRole", q_2.a_2("teammateRole", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("spaceMemberRole", q_2.a_2("spaceMemberRole", "TEXT", false, 0, null, 1))
           _columnsRecentFile.put("childCount", q_2.a_2("childCount", "INTEGER", false, 0, null, 1))
           val _foreignKeysRecentFile: MutableSet<Any?> = mutableSetOf()
           val _indicesRecentFile: MutableSet<Any?> = mutableSetOf()
           val _infoRecentFile: q_2 = q_2("recent_file", _columnsRecentFile, _foreignKeysRecentFile, _indicesRecentFile)
           val _existingRecentFile: q_2 = q_2.e.a(connection, "recent_file")
           if (!_infoRecentFile.equals(_existingRecentFile)) {
              return G_2.a_2(false, """
                  recent_file(net.fenbevo.donut.firefly_api.model.RecentFileMetadata).
                   Expected:
                  $_infoRecentFile
                   Found:
                  $_existingRecentFile
                  """.trimIndent())
           }
           // shared_file is the only file table without an isDocument column. Its expected map
           // therefore has one entry fewer than recent_file's.
           val _columnsSharedFile: MutableMap<String, q_2.a_2> = mutableMapOf()
           _columnsSharedFile.put("id", q_2.a_2("id", "TEXT", true, 1, null, 1))
           _columnsSharedFile.put("name", q_2.a_2("name", "TEXT", true, 0, null, 1))
           _columnsSharedFile.put("parentFolderId", q_2.a_2("parentFolderId", "TEXT", true, 0, null, 1))
           _columnsSharedFile.put("createdTime", q_2.a_2("createdTime", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("modifiedTime", q_2.a_2("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsSharedFile.put("fenbevoId", q_2.a_2("fenbevoId", "TEXT", true, 0, null, 1))
           _columnsSharedFile.put("propertySize", q_2.a_2("propertySize", "INTEGER", false, 0, null, 1))
           _columnsSharedFile.put("accessMode", q_2.a_2("accessMode", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("type", q_2.a_2("type", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("teamId", q_2.a_2("teamId", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("spaceId", q_2.a_2("spaceId", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("accessRole", q_2.a_2("accessRole", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("inviteRole", q_2.a_2("inviteRole", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("teammateRole", q_2.a_2("teammateRole", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("spaceMemberRole", q_2.a_2("spaceMemberRole", "TEXT", false, 0, null, 1))
           _columnsSharedFile.put("childCount", q_2.a_2("childCount", "INTEGER", false, 0, null, 1))
           val _foreignKeysSharedFile: MutableSet<Any?> = mutableSetOf()
           val _indicesSharedFile: MutableSet<Any?> = mutableSetOf()
           val _infoSharedFile: q_2 = q_2("shared_file", _columnsSharedFile, _foreignKeysSharedFile, _indicesSharedFile)
           val _existingSharedFile: q_2 = q_2.e.a(connection, "shared_file")
           if (!_infoSharedFile.equals(_existingSharedFile)) {
              return G_2.a_2(false, """
                  shared_file(net.fenbevo.donut.firefly_api.model.SharedFileMetadata).
                   Expected:
                  $_infoSharedFile
                   Found:
                  $_existingSharedFile
                  """.trimIndent())
           }
           // drive_parents and trash_parents share an identical two-column layout. They are
           // checked separately because each is its own table.
           val _columnsDriveParents: MutableMap<String, q_2.a_2> = mutableMapOf()
           _columnsDriveParents.put("id", q_2.a_2("id", "TEXT", true, 1, null, 1))
           _columnsDriveParents.put("parents", q_2.a_2("parents", "TEXT", true, 0, null, 1))
           val _foreignKeysDriveParents: MutableSet<Any?> = mutableSetOf()
           val _indicesDriveParents: MutableSet<Any?> = mutableSetOf()
           val _infoDriveParents: q_2 = q_2("drive_parents", _columnsDriveParents, _foreignKeysDriveParents, _indicesDriveParents)
           val _existingDriveParents: q_2 = q_2.e.a(connection, "drive_parents")
           if (!_infoDriveParents.equals(_existingDriveParents)) {
              return G_2.a_2(false, """
                  drive_parents(net.fenbevo.donut.firefly_api.model.DriveParents).
                   Expected:
                  $_infoDriveParents
                   Found:
                  $_existingDriveParents
                  """.trimIndent())
           }
           val _columnsTrashParents: MutableMap<String, q_2.a_2> = mutableMapOf()
           _columnsTrashParents.put("id", q_2.a_2("id", "TEXT", true, 1, null, 1))
           _columnsTrashParents.put("parents", q_2.a_2("parents", "TEXT", true, 0, null, 1))
           val _foreignKeysTrashParents: MutableSet<Any?> = mutableSetOf()
           val _indicesTrashParents: MutableSet<Any?> = mutableSetOf()
           val _infoTrashParents: q_2 = q_2("trash_parents", _columnsTrashParents, _foreignKeysTrashParents, _indicesTrashParents)
           val _existingTrashParents: q_2 = q_2.e.a(connection, "trash_parents")
           if (!_infoTrashParents.equals(_existingTrashParents)) {
              return G_2.a_2(false, """
                  trash_parents(net.fenbevo.donut.firefly_api.model.TrashParents).
                   Expected:
                  $_infoTrashParents
                   Found:
                  $_existingTrashParents
                  """.trimIndent())
           }
           // teamSpace is keyed by spaceId rather than id. Here createdTime is NOT NULL, whereas
           // it is nullable in the file tables.
           val _columnsTeamSpace: MutableMap<String, q_2.a_2> = mutableMapOf()
           _columnsTeamSpace.put("spaceId", q_2.a_2("spaceId", "TEXT", true, 1, null, 1))
           _columnsTeamSpace.put("teamId", q_2.a_2("teamId", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("nameRes", q_2.a_2("nameRes", "INTEGER", true, 0, null, 1))
           _columnsTeamSpace.put("iconRes", q_2.a_2("iconRes", "INTEGER", true, 0, null, 1))
           _columnsTeamSpace.put("order", q_2.a_2("order", "INTEGER", true, 0, null, 1))
           _columnsTeamSpace.put("creator", q_2.a_2("creator", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("name", q_2.a_2("name", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("type", q_2.a_2("type", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("role", q_2.a_2("role", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("starred", q_2.a_2("starred", "INTEGER", true, 0, null, 1))
           _columnsTeamSpace.put("joinedTime", q_2.a_2("joinedTime", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("createdTime", q_2.a_2("createdTime", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("modifiedTime", q_2.a_2("modifiedTime", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("imageUrl", q_2.a_2("imageUrl", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("category", q_2.a_2("category", "TEXT", true, 0, null, 1))
           _columnsTeamSpace.put("visibility", q_2.a_2("visibility", "TEXT", true, 0, null, 1))
           val _foreignKeysTeamSpace: MutableSet<Any?> = mutableSetOf()
           val _indicesTeamSpace: MutableSet<Any?> = mutableSetOf()
           val _infoTeamSpace: q_2 = q_2("teamSpace", _columnsTeamSpace, _foreignKeysTeamSpace, _indicesTeamSpace)
           val _existingTeamSpace: q_2 = q_2.e.a(connection, "teamSpace")
           // teamSpace is compared last, so its mismatch is reported only when every earlier table
           // matched.
           if (!_infoTeamSpace.equals(_existingTeamSpace)) {
              return G_2.a_2(false, """
                  teamSpace(net.fenbevo.donut.firefly_api.model.TeamSpace).
                   Expected:
                  $_infoTeamSpace
                   Found:
                  $_existingTeamSpace
                  """.trimIndent())
           }
           // This is reached only when all eight tables matched their expected layout. The null
           // here takes the place of a mismatch message.
           return G_2.a_2(true, null)
        }
     }
     return _openDelegate
  }

  // Builds the tracker that observes all tables of this database
  protected override fun q(): c_2 {
     val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
     val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
     // These names are the same eight tables that a creates and b drops. A new table has to be
     // added to all three places. Both maps are empty because no views or other tables are created
     // alongside them.
     return c_2(this, _shadowTablesMap, _viewTables, "team", "file", "trash_file", "recent_file", "shared_file", "drive_parents", "trash_parents", "teamSpace")
  }

  /**
   * Each DAO interface is mapped to the converter classes that its implementation reports. All six
   * DAOs are listed, so a new DAO needs an entry here as well as a lazy field.
   */
  protected override fun D(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(FileDao::class, FileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TeamDao::class, TeamDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ParentsDao::class, ParentsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecentFileDao::class, RecentFileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MetadataDao::class, MetadataDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TeamSpaceDao::class, TeamSpaceDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * A new empty set is returned on every call.
   */
  public override fun B(): Set<KClass<*>> = mutableSetOf<KClass<*>>()

  /**
   * The given specs are never read, and a new empty list is returned on every call.
   */
  public override fun n(autoMigrationSpecs: Map<KClass<*>, Any>):
      List<Any> = mutableListOf<Any>()

  /**
   * getTeamDao returns the FileDao held in _teamDao. The other getters likewise return whatever
   * type their backing field holds, whatever that getter is called.
   */
  public override fun getTeamDao(): FileDao = _teamDao.value

  public override fun getFileDao(): RecentFileDao = _fileDao.value

  public override fun getMetadataDao(): MetadataDao = _metadataDao.value

  public override fun getTeamSpaceDao(): TeamDao = _teamSpaceDao.value

  public override fun getEventDao(): TeamSpaceDao = _eventDao.value

  public override fun getParentsDao(): ParentsDao = _parentsDao.value
}
