/*
 * Links an editor document to a remote file. Resource reads, uploads, deletions and inserts go to
 * FireflyRepository, keyed by fileId. fileId comes from the metadata passed to refresh, or from
 * the document path before that. For a new document, refresh creates a local document for src and
 * makes the cache folder, and onCleared later deletes that local folder. Uploads are read into
 * memory and checked against size limits for each type before they are sent.
 */
package net.fenbevo.donut.snowdance.viewmodel

import android.net.Uri
import androidx.core.net.toFile
import app.base.AppContext as AppContextHolder
import common.withIo as withIoContext
import fireflyerrors.ResourceSizeException
import resources.ResourceErrorCode
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.delay
import net.fenbevo.donut.document.LocalInternalDocument
import net.fenbevo.donut.firefly_api.model.FileMetadata
import net.fenbevo.donut.snowdance.repository.FireflyRepository
import net.fenbevo.donut.snowdance.repository.ResourceCacheRegistry
import app.common.exts.removeFenbevoExt
import app.common.exts.toFenbevoFileName

class FireflyDocumentViewModel(
    private val repo: FireflyRepository,
    src: Uri,
) : DocumentViewModel(src) {
    /**
     * Replaced on each refresh; until then fileId falls back to pathId.
     */
    private var file: FileMetadata = FileMetadata()

    override val clipboardResourcesManager: ClipboardResourcesManager =
        ClipboardResourcesManager { this }

    val fileId: String
        get() {
            return file.fileId.ifEmpty { pathId }
        }

    // Second-to-last segment of the document's path
    private val pathId: String
        get() {
            // For /a/b/doc the segments are [a, b, doc] and index 1 gives "b"; with one segment
            // the index is -1, getOrNull yields null and the result is empty.
            return src.pathSegments.getOrNull(src.pathSegments.lastIndex - 1).orEmpty()
        }

    suspend fun deleteXapResource(name: String) {
        repo.deleteXapResource(fileId, name)
    }

    override val rawFileDir: File
        get() = File(AppContextHolder.get().filesDir, "cache")

    override suspend fun getXapResourceFile(name: String): File {
        // Up to three attempts, waiting 3000 ms after each failure; if none succeeds, File("") is
        // returned instead of an exception.
        repeat(3) {
            try {
                return repo.getXapResource(fileId, name)
            } catch (e: Throwable) {
                logger.warn("Get xap resource for $fileId with $name failed.", e)
            }
            delay(3000L)
        }
        return File("")
    }

    override suspend fun getXapResourceFileByPath(path: String): File {
        // Only the last path segment is used as the resource name, so "img/a.png" and "a.png"
        // fetch the same resource.
        return getXapResourceFile(path.substringAfterLast('/'))
    }

    override suspend fun importXapResource(
        resource: InputStream,
        path: String,
    ) {
        val name = path.substringAfterLast('/')
        // use() closes the stream after the bytes are read. The limit check runs on those bytes.
        val bytes = withIoContext { resource.use { it.readBytes() } }
        checkResourceSize(ByteArrayInputStream(bytes), name)
        repo.uploadXapResourceWithName(
            fileId,
            bytes,
            name,
        )
    }

    override suspend fun insertBase64Resource(
        data: String,
        extension: String,
    ): String = repo.insertBase64Resource(fileId, data, extension)

    override suspend fun insertBase64ResourceWithName(
        data: String,
        name: String,
    ) = repo.insertBase64ResourceWithName(fileId, data, name)

    override suspend fun insertSnowbird(resource: String): String = repo.insertSnowbird(fileId, resource)

    override suspend fun insertXapResource(
        resource: InputStream,
        extension: String,
    ): String {
        val bytes = withIoContext { resource.use { it.readBytes() } }
        checkResourceSize(ByteArrayInputStream(bytes), extension)
        // The source stream was closed by use, so the buffered bytes are wrapped again for the
        // upload.
        return repo.uploadXapResource(fileId, ByteArrayInputStream(bytes), extension)
    }

    override fun onCleared() {
        super.onCleared()
        // Failures are swallowed; if toFile throws for a non-file Uri, resetDocument is skipped
        // too.
        runCatching {
            src.toFile().apply {
                // Deletes the whole folder holding the local document, not just the file.
                parentFile?.deleteRecursively()
            }
            contentCache.resetDocument()
        }
    }

    override fun refresh(file: FileMetadata) {
        this.file = file
        // file is stored before this block, so the metadata is kept even when creating the
        // document or folder fails.
        runCatching {
            if (src == Uri.EMPTY) {
                // With fileId "f1" and name "Doc", the path starts as "f1/Doc" before
                // removeFenbevoExt and toFenbevoFileName are applied.
                val path = "${file.fileId}/${file.name}".removeFenbevoExt().toFenbevoFileName()
                src = LocalInternalDocument.instance().createDocument(path).uri
            } else {
                // Registers fileId with the same second-to-last segment that pathId reads.
                src.pathSegments.getOrNull(src.pathSegments.lastIndex - 1)?.let {
                    ResourceCacheRegistry.register(fileId, it)
                }
            }
            contentCache.documentFolder.mkdirs()
        }
    }

    private fun checkResourceSize(
        resource: InputStream,
        extension: String,
    ) {
        // available() on a ByteArrayInputStream is its unread byte count, here the whole resource.
        // A 15,000,000-byte resource fails as an image (limit 10,485,760, code C4) but passes as
        // any other type (limit 20,971,520).
        if (MimeTypeResolver.resolve(extension) == ResourceType.Image) {
            if (resource.available() > FENBEVO_DRIVE_UPLOAD_IMAGE_LIMIT_BYTE_SIZE) {
                throw ResourceSizeException("", code = ResourceErrorCode.C4)
            }
        } else if (resource.available() > FENBEVO_DRIVE_UPLOAD_FILE_LIMIT_BYTE_SIZE) {
            throw ResourceSizeException("", code = ResourceErrorCode.A4)
        }
    }

    companion object {
        const val FENBEVO_DRIVE_UPLOAD_IMAGE_LIMIT_BYTE_SIZE = 1048576 * 10 // 10MB
        const val FENBEVO_DRIVE_UPLOAD_FILE_LIMIT_BYTE_SIZE = 1048576 * 20 // 20MB
    }
}
