/*
 * Implements the recent-file queries with the shared query, observe and write helpers, reading
 * each row through recentFile. Every read orders by modifiedTime, newest first. Cloud files are
 * told apart from local documents by the isDocument flag. The flows run again whenever recent_file
 * changes.
 */
package dao

import androidx.room.RoomDatabase
import kotlin.reflect.KClass
import net.fenbevo.donut.firefly_api.model.RecentFileMetadata

/**
 * What Room's annotation processor would generate for [RecentFileDao] (the build runs none).
 * The newest first.
 */
class RecentFileDao_Impl(private val __db: RoomDatabase) : RecentFileDao {
    private val tables = arrayOf("recent_file")

    /**
     * The folderId argument is compared with the teamId column, and local documents are left out;
     * modifiedTime is text, so the descending order compares characters.
     */
    override suspend fun getFilesByFolderId(folderId: String) =
        __db.query("SELECT * FROM `recent_file` WHERE `teamId` = ? AND `isDocument` = 0 ORDER BY `modifiedTime` DESC", folderId) { recentFile() }

    override fun getFilesFlow(folderId: String) = __db.observe(
        tables, "SELECT * FROM `recent_file` WHERE `teamId` = ? AND `isDocument` = 0 ORDER BY `modifiedTime` DESC", folderId,
    ) { recentFile() }

    /**
     * Includes both cloud files and local documents.
     */
    override fun getAllRecentFilesFlow() =
        __db.observe(tables, "SELECT * FROM `recent_file` ORDER BY `modifiedTime` DESC") { recentFile() }

    override fun getAllLocalFilesFlow() = __db.observe(
        tables, "SELECT * FROM `recent_file` WHERE `isDocument` = 1 ORDER BY `modifiedTime` DESC",
    ) { recentFile() }

    /**
     * Goes through insertAll with a one-item list, so a single insert also runs in a transaction.
     */
    override suspend fun insert(file: RecentFileMetadata) = insertAll(listOf(file))

    override suspend fun insertAll(files: List<RecentFileMetadata>) =
        __db.write(*insertAll("recent_file", RECENT_FILE_COLUMNS, files) { it.values() })

    override suspend fun deleteByIds(ids: List<String>) = __db.write(deleteIn("recent_file", "id", ids))

    /**
     * Deletes every row, cloud and local alike, and binds no parameters.
     */
    override suspend fun clear() = __db.write("DELETE FROM `recent_file`" to emptyList())

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
