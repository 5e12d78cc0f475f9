package net.fenbevo.doughnut.data

import android.net.Uri
import androidx.core.net.toUri
import app.archive.Thumbnail
import app.common.exts.isFenbevoFile
import app.model.SortBy
import net.fenbevo.donut.common.ui.component.SortType
import java.io.File

/**
 * A map or a folder of the older document lists (FileManagerActivity and the doclist views): a
 * file of the device's storage. A list shows folders and maps (".fenbevo" archives) only.
 * [isRoot] marks the top folder of a list; [isSelected] is the list's selection mark.
 */
abstract class DFile(path: String, val isRoot: Boolean) : File(path) {
    var isSelected = false

    val isFolder: Boolean
        get() = isDirectory

    val uri: Uri
        get() = toUri()

    /**
     * The map's thumbnail, cached from the archive on first use in the cache the editor writes;
     * null for a folder or a map without one.
     */
    val thumbnail: File?
        get() = if (isFolder) null else Thumbnail(uri).run {
            if (!thumbnailFile.exists()) cacheThumbnail()
            thumbnailFile.takeIf { it.exists() }
        }

    /** The same kind of file for [file], a child of this folder. */
    protected abstract fun childOf(file: File): DFile

    /** Takes this file off its list: see the subclasses. */
    abstract fun remove()

    /**
     * The folders and maps of this folder, folders first, each group by name or by time as
     * [sortBy] says (reversed when it is).
     */
    fun listChildren(sortBy: SortBy): List<DFile> {
        val children = listFiles()?.filter { it.isDirectory || it.isFenbevoFile }?.map(::childOf).orEmpty()
        val order: Comparator<DFile> = when (sortBy.type) {
            SortType.NAME -> compareBy { it.name.lowercase() }
            SortType.TIME -> compareBy { it.lastModified() }
        }
        return children.sortedWith(compareBy<DFile> { !it.isFolder }.then(if (sortBy.reversed) order.reversed() else order))
    }
}
