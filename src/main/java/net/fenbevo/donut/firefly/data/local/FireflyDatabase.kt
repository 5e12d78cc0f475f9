package net.fenbevo.donut.firefly.data.local

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import dao.FileDao
import dao.RecentFileDao
import dao.TeamDao
import dao.TeamSpaceDao
import metadata.MetadataDao
import metadata.ParentsDao

/**
 * The cloud drive's local copy of what the server lists (Room generates the implementation,
 * FireflyDatabase_Impl). The getters keep the names the implementation gives them.
 */
abstract class FireflyDatabase : RoomDatabase() {
    abstract fun getTeamDao(): FileDao

    abstract fun getFileDao(): RecentFileDao

    abstract fun getMetadataDao(): MetadataDao

    abstract fun getTeamSpaceDao(): TeamDao

    abstract fun getEventDao(): TeamSpaceDao

    abstract fun getParentsDao(): ParentsDao

    override fun clearAllTables() {
        performClear(false, "team", "file", "trash_file", "recent_file", "shared_file", "drive_parents", "trash_parents", "teamSpace")
    }

    companion object {
        fun create(context: Context): FireflyDatabase =
            Room.databaseBuilder(context, FireflyDatabase::class.java, "firefly.db").build()
    }
}
