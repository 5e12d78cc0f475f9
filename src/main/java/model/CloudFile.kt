package model

/**
 * An entry of a document list: a map or a folder, in the cloud drive (id is the drive id) or on
 * this device (id is a file:// path or a content:// document uri).
 */
open class CloudFile(
    val id: String,
    val name: String,
    val parentId: String?,
    val isFolder: Boolean,
    val teamId: String? = null,
    val spaceId: String? = null,
    val modifiedTime: Long = 0,
    val size: Long = 0,
    val quarantined: Boolean = false,
    /** A file of the user's personal team. */
    val personal: Boolean = false,
) {
    fun isFile() = !isFolder

    /** A mind map, by its file name. */
    val isMap: Boolean get() = !isFolder && name.endsWith(MAP_EXTENSION, ignoreCase = true)

    fun isOpenable() = isMap

    fun canOpen() = isMap

    override fun equals(other: Any?) = other is CloudFile && other.javaClass == javaClass && other.id == id

    override fun hashCode() = id.hashCode()

    override fun toString() = "${javaClass.simpleName}($id, $name)"

    companion object {
        const val MAP_EXTENSION = ".fenbevo"
    }
}

/** A document or folder reached through the storage access framework. */
class SafFile(
    val uri: String,
    name: String,
    parentId: String?,
    isFolder: Boolean,
    modifiedTime: Long = 0,
    size: Long = 0,
) : CloudFile(uri, name, parentId, isFolder, modifiedTime = modifiedTime, size = size)

fun CloudFile.isLocalFile() = id.startsWith("file://") || id.startsWith("content://") || id.startsWith("/")

fun CloudFile.isCloudFile() = !isLocalFile()

fun CloudFile.isPersonal() = personal
