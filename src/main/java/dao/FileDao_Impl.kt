/*
 * Implements the drive-file queries over Room's database by handing SQL and a row reader to the
 * shared query, observe and write helpers. Each row becomes a DriveFileMetadata through driveFile.
 * Each file is bound in the order of DRIVE_FILE_COLUMNS. The flows run their query again whenever
 * the named table changes.
 */
package dao

import androidx.room.RoomDatabase
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.map
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata
import net.fenbevo.donut.firefly_api.model.DriveParents

/**
 * What Room's annotation processor would generate for [FileDao] (the build runs none).
 */
class FileDao_Impl(private val __db: RoomDatabase) : FileDao {
    override suspend fun getFiles(folderId: String) =
        __db.query("SELECT * FROM `file` WHERE `parentFolderId` = ?", folderId) { driveFile() }

    /**
     * The flow watches the whole file table, so a change in any folder re-runs this folder's
     * query.
     */
    override fun getFilesFlow(folderId: String) =
        __db.observe(arrayOf("file"), "SELECT * FROM `file` WHERE `parentFolderId` = ?", folderId) { driveFile() }

    /**
     * Each file becomes its own INSERT OR REPLACE, and all of them run in one transaction; a row
     * that conflicts on a unique key is replaced, not duplicated.
     */
    override suspend fun insertFiles(files: List<DriveFileMetadata>) =
        __db.write(*insertAll("file", DRIVE_FILE_COLUMNS, files) { it.values() })

    override suspend fun deleteFiles(ids: List<String>) = __db.write(deleteIn("file", "id", ids))

    override suspend fun insertParents(parents: DriveParents) =
        __db.write(*insertAll("drive_parents", PARENTS_COLUMNS, listOf(parents)) { it.values() })

    /**
     * Only the first row found is used; no row gives null, and a row's parents list is paired with
     * the asked folderId.
     */
    override fun getParentsFlow(folderId: String) =
        __db.observe(arrayOf("drive_parents"), "SELECT * FROM `drive_parents` WHERE `id` = ?", folderId) { parents() }
            .map { rows -> rows.firstOrNull()?.let { DriveParents(folderId, it) } }

    /**
     * Returns no converters, because enums and parent lists are converted in the row code itself.
     */
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
