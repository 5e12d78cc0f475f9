package net.fenbevo.doughnut.doclist

import android.content.Context
import app.common.ShareHelper
import app.common.exts.fileUri
import app.editor.contract.StringRes
import app.ui.createInputDialog
import net.fenbevo.donut.R
import net.fenbevo.doughnut.data.DFile
import net.fenbevo.doughnut.util.AppDirs
import ui.showConfirmDialog
import java.io.File

/**
 * The doclist's jobs on the files the user chose (the selection, or the file of the bottom sheet).
 * Paths are the doclist's: "/" (or "") is the maps' folder, "/Work/Notes" a folder below it.
 */
class DoclistHelper(private val context: Context, private val files: List<DFile>) {
    constructor(context: Context, file: DFile) : this(context, listOf(file))

    private fun folderOf(path: String) = File(AppDirs.maps, path.trim('/'))

    /** The folder the files are in, as a doclist path. */
    fun currentPath(): String = "/" + (files.firstOrNull()?.parentFile?.relativeTo(AppDirs.maps)?.path ?: "")

    /** The folders in [path] that the files may move into: the files' own folders are left out. */
    fun listFolders(path: String): List<String> =
        folderOf(path).listFiles()?.filter { it.isDirectory && files.none { file -> file.absoluteFile == it.absoluteFile } }
            ?.map { it.name }?.sorted().orEmpty()

    /** Asks for a name and makes that folder in [path]; then [done]. */
    fun createFolder(path: String, done: () -> Unit) {
        createInputDialog(context, StringRes.folderTitle, { name ->
            if (name.isNotBlank() && File(folderOf(path), name).mkdirs()) done()
        })
    }

    fun moveTo(path: String) {
        val folder = folderOf(path)
        files.forEach { moveFile(it, File(folder, it.name)) }
    }

    /** Files of the trash go back to the maps' folder. */
    fun restore() = files.forEach { moveFile(it, File(AppDirs.maps, it.name)) }

    /** Each file gets a copy beside it, named "<name> (n)". */
    fun duplicate() = files.forEach { file ->
        val ext = if (file.isFolder) "" else "." + file.extension
        val base = if (file.isFolder) file.name else file.nameWithoutExtension
        val copy = generateSequence(1) { it + 1 }.map { File(file.parentFile, "$base ($it)$ext") }.first { !it.exists() }
        file.copyRecursively(copy)
    }

    /** Asks, then takes the files off the list: into the trash, or for good from the trash; then [done]. */
    fun delete(isTrash: Boolean, done: () -> Unit) {
        val message = context.resources.getQuantityString(R.plurals.deleteItems, files.size, files.size)
        context.showConfirmDialog(if (isTrash) R.string.fm_delete_forever else R.string.fm_delete, message, {
            RemoveItemsAction(files).invoke(message)
            done()
        }, positiveText = StringRes.deleteButton)
    }

    /** Asks for a new name (a map keeps its extension). */
    fun rename() {
        val file = files.first()
        createInputDialog(context, R.string.dialog_rename_title, { name ->
            if (name.isNotBlank()) file.renameTo(File(file.parentFile, if (file.isFolder) name else "$name.${file.extension}"))
        }, file.nameWithoutExtension)
    }

    /** Shares a copy of the map (the storage folder is not the app's to share). */
    fun share() {
        val file = files.first()
        val copy = File(context.cacheDir, "shared/${file.name}")
        file.copyTo(copy, overwrite = true)
        ShareHelper.shareUri(context, copy.fileUri)
    }

    private fun moveFile(from: File, to: File) {
        if (from.absoluteFile == to.absoluteFile) return
        val target = if (to.exists()) freeFile(from, to) else to
        if (!from.renameTo(target)) {
            from.copyRecursively(target, overwrite = true)
            from.deleteRecursively()
        }
    }

    private fun freeFile(from: File, to: File): File {
        val ext = if (from.isDirectory) "" else "." + to.extension
        val base = if (from.isDirectory) to.name else to.nameWithoutExtension
        return generateSequence(1) { it + 1 }.map { File(to.parentFile, "$base ($it)$ext") }.first { !it.exists() }
    }
}
