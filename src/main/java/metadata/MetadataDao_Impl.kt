/*
 * Implements MetadataDao on a RoomDatabase through the dao package's helpers: reads map each
 * shared_file row with sharedFile(), and changes go to write as pairs of SQL text and bound
 * arguments.
 */
package metadata

import androidx.room.RoomDatabase
import dao.FILE_COLUMNS
import dao.deleteIn
import dao.fileValues
import dao.insertAll
import dao.observe
import dao.query
import dao.sharedFile
import dao.write
import kotlin.reflect.KClass
import net.fenbevo.donut.firefly_api.model.SharedFileMetadata

/**
 * What Room's annotation processor would generate for [MetadataDao] (the build runs none).
 */
class MetadataDao_Impl(private val __db: RoomDatabase) : MetadataDao {
    override suspend fun getFiles() = __db.query("SELECT * FROM `shared_file`") { sharedFile() }

    /**
     * Orders newest modifiedTime first, unlike getFiles; the array names the table observe ties
     * the flow to.
     */
    override fun getFilesFlow() =
        __db.observe(arrayOf("shared_file"), "SELECT * FROM `shared_file` ORDER BY `modifiedTime` DESC") { sharedFile() }

    override suspend fun saveSharedFiles(files: List<SharedFileMetadata>) =
        __db.write(*insertAll("shared_file", FILE_COLUMNS, files) { it.fileValues() })

    override suspend fun deleteSharedFiles(ids: List<String>) = __db.write(deleteIn("shared_file", "id", ids))

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
