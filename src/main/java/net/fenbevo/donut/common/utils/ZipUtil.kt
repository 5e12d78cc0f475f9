/*
 * Extracts ZIP archives into a folder, reads one entry's bytes out of an archive, and packs a file
 * or folder into an uncompressed archive. Each extractor clears the target folder first and
 * rejects any entry name with a ".." path segment. unzipByJavaZipInputStream repeats the loop of
 * unzip with the JDK reader and logs each entry. zip queues entries on one
 * ParallelScatterZipCreator through zipFileOrFolderParallel, writes the archive to a temp file,
 * then copies it to the destination Uri.
 */
package net.fenbevo.donut.common.utils

import android.net.Uri
import app.base.contentResolver
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import org.apache.commons.compress.archivers.ArchiveEntry
import org.apache.commons.compress.archivers.zip.ParallelScatterZipCreator
import org.apache.commons.compress.archivers.zip.Zip64Mode
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream
import app.common.Loggable
import app.common.exts.copyTo

object ZipUtil : Loggable {
    @Throws(IOException::class)
    fun unzip(src: Uri, toFile: File) {
        // If the resolver yields no stream, nothing happens: toFile is neither cleared nor
        // created.
        contentResolver.openInputStream(src)?.use {
            unzip(it, toFile)
        }
    }

    @Throws(IOException::class)
    fun unzip(input: InputStream, toFile: File) {
        // Existing content at toFile is removed first, so the result holds only this archive's
        // entries.
        if (toFile.exists()) {
            toFile.deleteRecursively()
        }
        toFile.mkdirs()
        // The flags turn on Unicode extra fields for names and accept stored entries that end in a
        // data descriptor.
        ZipArchiveInputStream(input, "UTF8", true, true).use { zis ->
            var entry: ArchiveEntry? = zis.nextEntry
            while (entry != null) {
                // refuse entries that would be written outside the target folder
                if (entry.name.split('/').contains("..")) {
                    // Splitting on '/' means "a/../b" is rejected while "a..b" passes; entries
                    // extracted before the throw stay on disk.
                    throw IOException("Illegal zip entry: ${entry.name}")
                }
                val file = File(toFile, entry.name)
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    file.createNewFile()
                    // Copying from zis reads only up to the end of the current entry, so each file
                    // gets just its own bytes.
                    FileOutputStream(file).use { fos ->
                        zis.copyTo(fos)
                    }
                }
                entry = zis.nextEntry
            }
        }
    }

    private fun zipFileOrFolderParallel(
        zipCreator: ParallelScatterZipCreator,
        fileOrFolder: File,
        curPath: String
    ) {
        // Names are built from the parent folders' path. Zipping folder res holding a/b.txt gives
        // entry a/b.txt, because the top folder's own name is never added, and empty folders
        // produce no entry.
        if (fileOrFolder.isFile) {
            val entry = ZipArchiveEntry(curPath + fileOrFolder.name)
            entry.method = ZipEntry.STORED
            // The creator opens the stream when it processes the entry, not here.
            zipCreator.addArchiveEntry(entry) {
                FileInputStream(fileOrFolder)
            }
            return
        }
        fileOrFolder.listFiles()?.forEach {
            zipFileOrFolderParallel(zipCreator, it, curPath + "${fileOrFolder.name}/")
        }
    }

    fun getSpecificFileBufferInZip(uri: Uri, path: String): ByteArray {
        contentResolver.openInputStream(uri).use { inputStream ->
            ZipArchiveInputStream(inputStream).use { zipArchiveInputStream ->
                var entry: ArchiveEntry? = zipArchiveInputStream.nextEntry
                while (entry != null) {
                    // Only an exact name match counts, and returning from inside use closes both
                    // streams.
                    if (entry.name == path) {
                        return zipArchiveInputStream.readBytes()
                    }
                    entry = zipArchiveInputStream.nextEntry
                }
            }
        }
        throw FileNotFoundException("Get specific file bytes of $path failed.")
    }

    @Throws(IOException::class)
    fun unzipByJavaZipInputStream(src: Uri, toFile: File) {
        if (toFile.exists()) {
            toFile.deleteRecursively()
        }
        toFile.mkdirs()
        // Unlike unzip(Uri), the folder is already cleared here even when no stream can be opened.
        contentResolver
            .openInputStream(src)
            ?.use { inputStream ->
                ZipInputStream(
                    inputStream,
                    Charset.forName("UTF8")
                ).use { zis ->
                    var entry: ZipEntry? = zis.nextEntry
                    while (entry != null) {
                        logger.info("Unzip: ${entry.name}")
                        val newName = entry.name
                        // refuse entries that would be written outside the target folder
                        if (newName.split('/').contains("..")) {
                            throw IOException("Illegal zip entry: $newName")
                        }
                        val file = File(toFile, newName)
                        if (entry.isDirectory) {
                            file.mkdirs()
                        } else {
                            file.parentFile?.mkdirs()
                            file.createNewFile()
                            FileOutputStream(file).use { fos ->
                                zis.copyTo(fos)
                            }
                        }
                        entry = zis.nextEntry
                    }
                }
            }
    }

    @Throws(FileNotFoundException::class)
    fun zip(resFile: File, dest: Uri) {
        // The prefix is capped at 64 characters, and the suffix has no leading dot.
        val tmpFile = File.createTempFile(
            (resFile.name + "-tmp.").take(64),
            "fenbevo"
        )
        FileOutputStream(tmpFile).use { fos ->
            ZipArchiveOutputStream(BufferedOutputStream(fos)).use { zos ->
                zos.setMethod(ZipEntry.STORED)
                // With Zip64 disabled, an archive that would need it fails to write instead of
                // gaining Zip64 records.
                zos.setUseZip64(Zip64Mode.Never)
                val zipCreator = ParallelScatterZipCreator()
                if (resFile.isDirectory) {
                    resFile.listFiles()?.forEach {
                        zipFileOrFolderParallel(zipCreator, it, "")
                    }
                } else {
                    zipFileOrFolderParallel(zipCreator, resFile, "")
                }
                // All entries must be queued before writeTo, and writeTo must run before zos
                // closes.
                zipCreator.writeTo(zos)
            }
        }
        // The archive is closed before it is copied, and the temp file is removed afterwards.
        Uri.fromFile(tmpFile).copyTo(dest)
        tmpFile.delete()
    }
}
