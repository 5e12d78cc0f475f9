/*
 * Implements ParentsDao on a RoomDatabase through the dao package's helpers, over two tables:
 * trash_file, listed by trashParentId so that a folder shows the entries whose trashParentId is
 * its id, and trash_parents, looked up by id. Writes go to write as pairs of SQL text and
 * arguments; reads map rows with trashFile() or parents().
 */
package metadata

import androidx.room.RoomDatabase
import dao.PARENTS_COLUMNS
import dao.TRASH_FILE_COLUMNS
import dao.deleteIn
import dao.insertAll
import dao.observe
import dao.parents
import dao.query
import dao.trashFile
import dao.values
import dao.write
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.map
import net.fenbevo.donut.firefly_api.model.TrashFileMetadata
import net.fenbevo.donut.firefly_api.model.TrashParents

/**
 * What Room's annotation processor would generate for [ParentsDao] (the build runs none).
 */
class ParentsDao_Impl(private val __db: RoomDatabase) : ParentsDao {
    override suspend fun getFiles(folderId: String) =
        __db.query("SELECT * FROM `trash_file` WHERE `trashParentId` = ?", folderId) { trashFile() }

    override fun getFilesFlow(folderId: String) =
        __db.observe(arrayOf("trash_file"), "SELECT * FROM `trash_file` WHERE `trashParentId` = ?", folderId) { trashFile() }

    override suspend fun saveFiles(files: List<TrashFileMetadata>) =
        __db.write(*insertAll("trash_file", TRASH_FILE_COLUMNS, files) { it.values() })

    override suspend fun deleteFiles(ids: List<String>) = __db.write(deleteIn("trash_file", "id", ids))

    /**
     * One statement with no arguments; it empties trash_file but leaves trash_parents as it is.
     */
    override suspend fun deleteAll() = __db.write("DELETE FROM `trash_file`" to emptyList())

    override suspend fun saveParents(parents: TrashParents) =
        __db.write(*insertAll("trash_parents", PARENTS_COLUMNS, listOf(parents)) { it.values() })

    /**
     * Only the first matching row is used, wrapped with the folderId asked for; with no row the
     * flow emits null, as for a folder whose parents were never saved.
     */
    override fun getParentsFlow(folderId: String) =
        __db.observe(arrayOf("trash_parents"), "SELECT * FROM `trash_parents` WHERE `id` = ?", folderId) { parents() }
            .map { rows -> rows.firstOrNull()?.let { TrashParents(folderId, it) } }

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
