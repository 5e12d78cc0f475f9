/*
 * Keeps a local drive store in step with a remote drive service and exposes that store as flows
 * for the folder browser. Reads go to DriveDao flows, while fetches call DriveApi on the IO
 * dispatcher and, for file listings, write the ids back through dao.updateFiles. Duplicate, move,
 * trash and rename call the api first and then refetch the first file's parent folder, so
 * observers of getFilesFlow see the change. File listings run one coroutine per FileType in
 * parallel.
 */
package net.fenbevo.donut.firefly.repo

import browser.FolderRepository
import drive.CreateFolderRequest
import drive.FileType
import drive.ListFilesRequest
import drive.toDuplicateRequest
import drive.toMoveRequest
import drive.toTrashRequest
import exception.ApiException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.Loggable
import net.fenbevo.donut.firefly.data.local.model.DriveFile
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import remote.DriveApi
import storage.DriveDao
import util.extensionToMimeType

class DriveRepository(
    private val api: DriveApi,
    private val dao: DriveDao,
) : FolderRepository,
    Loggable {
    /**
     * Both fetches are children of the withContext scope, so if one throws, the other is cancelled
     * and the exception reaches the caller.
     */
    override suspend fun fetchFilesAndParents(folderId: String): Unit =
        withContext(Dispatchers.IO) {
            listOf(
                async { fetchParents(folderId) },
                async { fetchFiles(folderId) },
            ).awaitAll()
        }

    override fun getFilesFlow(folderId: String) = dao.getFilesFlow(folderId)

    override fun getParentsFlow(folderId: String) = dao.getParentsFlow(folderId)

    suspend fun createFolder(
        name: String,
        parentFolderId: String,
    ) = withContext(Dispatchers.IO) {
        api.createFolder(
            CreateFolderRequest(
                name,
                parentFolderId,
            ),
        )
    }

    /**
     * Only the parent of the first file is refetched, so other folders in the list are not
     * refreshed. An empty list sends the api request and then throws from first().
     */
    suspend fun duplicate(files: List<DriveFile>) {
        withContext(Dispatchers.IO) {
            api.duplicateFiles(files.toDuplicateRequest())
            fetchFiles(files.first().parentId)
        }
    }

    suspend fun fetchFiles(folderId: String) {
        withContext(Dispatchers.IO) {
            // Local ids are read before the remote listing. Only the fetched ids are passed to
            // updateFiles.
            val existing = dao.getFiles(folderId).map { it.id }
            logger.info("Fetching files in $folderId")
            val fetched =
                FileType
                    .entries
                    .map {
                        // One listing per FileType entry runs concurrently. With three entries,
                        // three api calls are made and their id lists are flattened into one.
                        async { fetchFilesRecursive(folderId, it) }
                    }.awaitAll()
                    .flatten()
            dao.updateFiles(fetched.filterNotNull())
            logger.info("Fetched files in $folderId")
        }
    }

    /**
     * Gathers the ids returned by api.listFiles for one folder and type. It does not switch
     * dispatcher itself, so it runs in the caller's context, which is IO when called from
     * fetchFiles.
     */
    suspend fun fetchFilesRecursive(
        folderId: String,
        filter: FileType,
    ): MutableList<String> {
        val files = mutableListOf<String>()
        var token: String? = null
        do {
            val response =
                api.listFiles(
                    ListFilesRequest(
                        folderId,
                        filter,
                        3,
                        token,
                    ),
                )
            files.addAll(response.map { it.id })
            token = null
        } while (token != null)
        return files
    }

    /**
     * The parents are returned to the caller but are not written to the dao here.
     */
    suspend fun fetchParents(folderId: String) =
        withContext(Dispatchers.IO) {
            logger.info("Fetching parents for $folderId")
            api.getParents(folderId)
        }

    suspend fun fetchTrash() {
        withContext(Dispatchers.IO) {
            logger.info("Fetching trash")
            api.getTrash()
            logger.info("Fetched trash")
        }
    }

    suspend fun moveFile(
        files: List<DriveFile>,
        parentFolderId: String,
    ) {
        withContext(Dispatchers.IO) {
            api.moveFiles(files.toMoveRequest(parentFolderId))
            fetchFiles(files.first().parentId)
        }
    }

    suspend fun moveToTrash(files: List<DriveFile>) {
        withContext(Dispatchers.IO) {
            api.moveToTrash(files.toTrashRequest())
            fetchFiles(files.first().parentId)
        }
    }

    /**
     * Folders and other files use separate rename endpoints, chosen by file.type.
     */
    suspend fun rename(
        file: DriveFile,
        name: String,
    ) {
        withContext(Dispatchers.IO) {
            if (file.type == FileType.Folder) {
                api.renameFolder(file.id, name)
            } else {
                api.renameFile(file.id, name)
            }
            fetchFiles(file.parentId)
        }
    }

    suspend fun uploadFile(
        teamId: String,
        parentFolderId: String,
        inputStream: InputStream,
        name: String,
        refresh: Boolean,
    ) = withContext(Dispatchers.IO) {
        // The MIME type comes from the extension in name.
        val mediaType = name.extensionToMimeType().toMediaType()
        val multipartBody =
            MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("teamId", teamId)
                .addFormDataPart("parentFolderId", parentFolderId)
                .addFormDataPart(
                    "file",
                    name,
                    inputStream.use {
                        it.readBytes().toRequestBody(mediaType)
                    },
                ).build()
        val response = api.uploadFile(multipartBody)
        // The folder is refetched only when the upload succeeded and refresh is set. In every
        // other case an error body, if present, is thrown as ApiException; a successful upload
        // with refresh off returns without refetching.
        if (response.isSuccessful && refresh) {
            fetchFiles(parentFolderId)
        } else {
            response.errorBody()?.string()?.let { throw ApiException(it) }
        }
    }
}
