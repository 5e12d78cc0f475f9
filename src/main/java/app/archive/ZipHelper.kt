/*
 * Unpacks zip archives from a content Uri into a folder, reads one entry's bytes, and packs a file
 * or folder into a zip written to a Uri. Packing walks the source tree through addToZip, which
 * queues each file on a ParallelScatterZipCreator; that creator then writes every entry into a
 * temporary archive, which is copied to the destination and deleted. Both reading paths scan
 * entries in stream order with ZipArchiveInputStream. Each call runs on its own and shares no
 * state.
 */
package app.archive

import android.net.Uri
import androidx.core.net.toUri
import app.base.appContentResolver
import app.common.exts.copyTo
import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator
import org.apache.commons.compress.archivers.zip.Zip64Mode
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

object ZipHelper {
    /**
     * Recurses depth-first and registers only regular files, so empty folders yield no entry; each
     * folder level appends "name/" to the prefix, e.g. a/b/c.txt under prefix "" becomes
     * "a/b/c.txt".
     */
    private fun addToZip(
        creator: ParallelScatterZipCreator, fileOrFolder: File, parentPath: String
    ) {
        if (fileOrFolder.isFile) {
            val entry = ZipArchiveEntry(parentPath + fileOrFolder.name)
            // The method is set per entry because the creator reads it from the entry, not from
            // the output stream.
            entry.setMethod(ZipArchiveOutputStream.STORED)
            // The supplier is called later, when the creator processes the entry, so the file is
            // opened then rather than here.
            creator.addArchiveEntry(entry) {
                openFileStream(fileOrFolder)
            }
        } else {
            fileOrFolder.listFiles()?.forEach {
                addToZip(creator, it, parentPath + fileOrFolder.name + "/")
            }
        }
    }

    private fun openFileStream(file: File): InputStream {
        return FileInputStream(file)
    }

    /**
     * Returns the whole content of the first entry whose name equals path exactly, holding it all
     * in memory.
     */
    fun readEntry(uri: Uri, path: String): ByteArray {
        appContentResolver.openInputStream(uri).use { stream ->
            ZipArchiveInputStream(stream).use { zis ->
                var entry = zis.nextEntry
                while (entry != null) {
                    if (entry.name == path) {
                        return zis.readBytes()
                    }
                    entry = zis.nextEntry
                }
            }
        }
        // Reached when the stream ends with no matching entry.
        throw NullPointerException("Get specific file bytes of $path failed.")
    }

    /**
     * Replaces toFile with a fresh folder and writes every entry below it, so earlier content is
     * always lost.
     */
    fun unzipTo(
        src: Uri,
        toFile: File
    ) {
        if (toFile.exists()) {
            toFile.deleteRecursively()
        }
        toFile.mkdirs()
        // Canonical form resolves ".." and links, so the prefix test below compares real
        // locations.
        val basePath = toFile.canonicalPath
        // With a null stream, nothing is extracted and toFile stays empty.
        appContentResolver.openInputStream(src)?.use { stream ->
            ZipArchiveInputStream(stream, "UTF8", true, true).use { zis ->
                var entry = zis.nextEntry
                while (entry != null) {
                    val file = File(toFile, entry.name)
                    val filePath = file.canonicalPath
                    // Rejects any entry that resolves outside the folder: with base /d/out, "../x"
                    // gives /d/x and fails; the separator suffix stops /d/outer from passing as a
                    // prefix match.
                    if (filePath != basePath && !filePath.startsWith(basePath + File.separator)) {
                        throw SecurityException("Zip entry ${entry.name} is outside the target folder.")
                    }
                    if (entry.isDirectory) {
                        file.mkdirs()
                    } else {
                        file.parentFile?.mkdirs()
                        file.createNewFile()
                        file.writeBytes(zis.readBytes())
                    }
                    entry = zis.nextEntry
                }
            }
        }
    }

    /**
     * The archive is built in a temp file first, because the destination is a Uri rather than a
     * File.
     */
    fun zipTo(
        resFile: File,
        dest: Uri
    ) {
        val destFile = File.createTempFile(resFile.name + "-tmp", ".docpack")
        destFile.outputStream().use { fos ->
            ZipArchiveOutputStream(BufferedOutputStream(fos)).use { zos ->
                zos.setMethod(ZipArchiveOutputStream.STORED)
                // Zip64 is turned off, so output that would need Zip64 makes the write fail
                // instead of switching formats.
                zos.setUseZip64(Zip64Mode.Never)
                val creator = ParallelScatterZipCreator()
                // A folder's children go in with an empty prefix, so the folder's own name is not
                // part of the entry paths.
                if (resFile.isDirectory) {
                    resFile.listFiles()?.forEach { f ->
                        addToZip(creator, f, "")
                    }
                } else {
                    addToZip(creator, resFile, "")
                }
                // Runs the queued entries and copies them into zos; it must come before zos is
                // closed by use.
                creator.writeTo(zos)
            }
        }
        destFile.toUri().copyTo(dest)
        destFile.delete()
    }
}
