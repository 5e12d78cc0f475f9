package net.fenbevo.donut.snowdance.repository

import app.base.AppContext
import java.io.File

/** The resources of cloud maps, kept on the device once downloaded or uploaded (one folder a map). */
class XapCache {
    private val root get() = File(AppContext.get().cacheDir, "xap")

    private fun fileOf(fileId: String, name: String) = File(File(root, ResourceCacheRegistry.folderOf(fileId)), name)

    fun get(fileId: String, name: String): File? = fileOf(fileId, name).takeIf { it.exists() }

    fun put(fileId: String, name: String, bytes: ByteArray): File =
        fileOf(fileId, name).apply { parentFile?.mkdirs(); writeBytes(bytes) }

    fun remove(fileId: String, name: String) {
        fileOf(fileId, name).delete()
    }
}

/** Which local folder a cloud map's resources are cached under (its document's folder), by drive file id. */
object ResourceCacheRegistry {
    private val folders = mutableMapOf<String, String>()

    fun register(fileId: String, folder: String) {
        folders[fileId] = folder
    }

    fun folderOf(fileId: String) = folders[fileId] ?: fileId
}
