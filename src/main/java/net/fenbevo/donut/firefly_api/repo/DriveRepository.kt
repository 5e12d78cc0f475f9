/*
 * Keeps a local file cache (through the DAO) in step with a remote drive API and forwards sharing,
 * upload and file-edit calls to that API. Each suspend call that does its own I/O switches to
 * Dispatchers.IO. Most edits call the API first and then run fetchFiles on the affected folder, so
 * readers of getFilesFlow and getParentsFlow only see the change after that re-sync has written to
 * the DAO. fetchFiles drives the sync: it pages through every FileMetadataType in parallel, stores
 * each page, then deletes cached rows the server no longer returns. The DAO is the only state
 * shared across calls.
 */
package net.fenbevo.donut.firefly_api.repo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import com.google.gson.Gson
import com.google.gson.JsonObject
import config.FeatureFlags
import dao.FileDao
import fireflyerrors.NotFoundException
import fireflyerrors.PasswordIncorrectException
import fireflyerrors.PrivateAccessException
import fireflyerrors.ResourceSizeException
import fireflyerrors.UnknownErrorException
import java.io.InputStream
import mimetype.contentTypeOf
import app.common.Loggable
import net.fenbevo.donut.firefly.repo.FileRepository
import net.fenbevo.donut.firefly_api.model.ChangeFileAccessModeRequest
import net.fenbevo.donut.firefly_api.model.ChangeInviteeRoleRequest
import net.fenbevo.donut.firefly_api.model.CreateFolderRequest
import net.fenbevo.donut.firefly_api.model.DriveFileMetadata
import net.fenbevo.donut.firefly_api.model.DriveParents
import net.fenbevo.donut.firefly_api.model.FileMetadata
import net.fenbevo.donut.firefly_api.model.FileMetadataAccessMode
import net.fenbevo.donut.firefly_api.model.FileMetadataAccessRole
import net.fenbevo.donut.firefly_api.model.FileMetadataInviteRole
import net.fenbevo.donut.firefly_api.model.FileMetadataSpaceMemberRole
import net.fenbevo.donut.firefly_api.model.FileMetadataTeammateRole
import net.fenbevo.donut.firefly_api.model.FileMetadataType
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.GetSharedContentJsonRequest
import net.fenbevo.donut.firefly_api.model.ListDriveWithPaginationRequest
import net.fenbevo.donut.firefly_api.model.NetworkDriveFileMetadata
import net.fenbevo.donut.firefly_api.model.RecursiveFolderMetadata
import net.fenbevo.donut.firefly_api.model.RemoveInviteeRequest
import net.fenbevo.donut.firefly_api.model.SendEmailInvitationsRequest
import net.fenbevo.donut.firefly_api.model.SharingInviteeProfile
import net.fenbevo.donut.firefly_api.model.UserProfile
import net.fenbevo.donut.firefly_api.model.UploadFileErrorType
import net.fenbevo.donut.firefly_api.model.asDriveFileMetadata
import net.fenbevo.donut.firefly_api.model.isFolder
import net.fenbevo.donut.firefly_api.model.toDriveMoveRequest
import net.fenbevo.donut.firefly_api.model.toTrashMoveRequest
import net.fenbevo.donut.firefly_api.model.toProgressRequestBody
import net.fenbevo.donut.firefly_api.model.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import remote.FireflyApi
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

class DriveRepository(private val api: FireflyApi, private val dao: FileDao) : FileRepository, Loggable {
    suspend fun changeFileAccessMode(fileId: String, mode: FileMetadataAccessMode, password: String? = null): Unit =
        withContext(Dispatchers.IO) {
            api.changeFileAccessMode(fileId, ChangeFileAccessModeRequest(mode, password))
        }

    suspend fun changeFileAccessRole(fileId: String, role: FileMetadataAccessRole): Unit = withContext(Dispatchers.IO) {
        api.changeFileAccessRole(fileId, role)
    }

    suspend fun changeFileSpaceMemberRole(fileId: String, role: FileMetadataSpaceMemberRole): Unit =
        withContext(Dispatchers.IO) {
            api.changeFileSpaceMemberRole(fileId, role)
        }

    suspend fun changeFileTeammateRole(fileId: String, role: FileMetadataTeammateRole): Unit = withContext(Dispatchers.IO) {
        api.changeFileTeammateRole(fileId, role)
    }

    suspend fun changeInviteeRole(fileId: String, inviteeId: String, role: FileMetadataInviteRole): Unit =
        withContext(Dispatchers.IO) {
            api.changeInviteeRole(fileId, ChangeInviteeRoleRequest(inviteeId, role))
        }

    /**
     * The parent folder is re-synced before the server's metadata is returned, so the new folder
     * is already in the cached listing when the caller resumes.
     */
    suspend fun createFolder(name: String, parentId: String): NetworkDriveFileMetadata = withContext(Dispatchers.IO) {
        api.createFolder(CreateFolderRequest(name, parentId)).metadata.also {
            fetchFiles(parentId)
        }
    }

    suspend fun duplicate(files: List<FireflyFileMetadata>): Unit = withContext(Dispatchers.IO) {
        // A 402 from the duplicate endpoint becomes a ResourceSizeException built from the
        // response. Any other HTTP error, or a 402 with no response, is rethrown unchanged.
        try {
            api.duplicateFiles(files.toDriveMoveRequest())
        } catch (e: HttpException) {
            val response = e.response()
            if (response != null && response.code() == 402) {
                throw ResourceSizeException.fromResponse(response)
            } else {
                throw e
            }
        }
        // Only the first file's parent is refreshed, so the files are expected to share one
        // folder. An empty list makes first() throw, but only after the API call has already run.
        fetchFiles(files.first().parentFolderId)
    }

    suspend fun fetchFiles(folderId: String): Unit = withContext(Dispatchers.IO) {
        // The cached IDs are read before any new page is inserted, so the later difference
        // reflects only what the server stopped returning.
        val existingFileIds = dao.getFiles(folderId).map { it.id }
        logger.info("Fetching files in $folderId")
        // One child coroutine per FileMetadataType is started. If any of them fails, awaitAll
        // rethrows, the deletion step is skipped, and the pages already inserted stay cached.
        val syncFileIds = FileMetadataType.entries.map {
            async {
                fetchFilesRecursive(folderId, it)
            }
        }.awaitAll().flatten()
        // Local files that the server no longer lists
        dao.deleteFiles(existingFileIds - syncFileIds.toSet())
        logger.info("Fetched files in $folderId")
    }

    /**
     * Parents and files are synced at the same time. A failure in either one propagates through
     * awaitAll and cancels the other.
     */
    override suspend fun fetchFilesAndParents(folderId: String) {
        withContext(Dispatchers.IO) {
            listOf(
                async {
                    fetchParents(folderId)
                },
                async {
                    fetchFiles(folderId)
                }
            ).awaitAll()
        }
    }

    /**
     * Despite the name, this does not descend into subfolders. It loops over pages of 100 for one
     * type and returns every ID it saw. It has no withContext of its own, so it runs on the
     * caller's dispatcher.
     */
    suspend fun fetchFilesRecursive(folderId: String, type: FileMetadataType): List<String> {
        var lastKey: String? = null
        val syncFileIds = mutableListOf<String>()
        // The loop repeats while the server returns a lastKey, and that key is sent back to fetch
        // the next page. Each page is inserted as soon as it arrives, so a failure on a later page
        // leaves the earlier pages cached.
        do {
            val response = api.listDriveWithPagination(
                ListDriveWithPaginationRequest(folderId, type, 100, lastKey)
            )
            val files = response.items.asDriveFileMetadata()
            dao.insertFiles(files)
            syncFileIds.addAll(files.map { it.id })
            lastKey = response.lastKey
        } while (lastKey != null)
        return syncFileIds
    }

    suspend fun fetchParents(folderId: String): List<NetworkDriveFileMetadata> = withContext(Dispatchers.IO) {
        logger.info("Fetching parents for $folderId")
        val parents = api.getFolderPaths(folderId).parents
        logger.info("Fetched parents for $folderId: $parents")
        // Parents are cached under the requested folder's ID, while the caller gets the network
        // form of the list.
        dao.insertParents(DriveParents(folderId, parents.asDriveFileMetadata()))
        parents
    }

    suspend fun getFileMetadata(fileId: String): FileMetadata = withContext(Dispatchers.IO) {
        api.getFileMetadata(fileId).metadata
    }

    override fun getFilesFlow(folderId: String) = dao.getFilesFlow(folderId)

    override fun getParentsFlow(folderId: String) = dao.getParentsFlow(folderId)

    suspend fun getUserBaseAccountProfile(fileId: String): UserProfile = withContext(Dispatchers.IO) {
        api.getUserBaseAccountProfile(fileId).profile
    }

    /**
     * Searches depth-first and re-syncs each folder from the network before reading it back from
     * the DAO. The condition only sees the non-folder entries of that folder.
     */
    suspend fun iterateUntil(
        folderId: String,
        condition: (folderId: String, files: List<DriveFileMetadata>) -> Boolean
    ): Boolean {
        fetchFiles(folderId)
        val files = dao.getFiles(folderId)
        if (condition(folderId, files.filter { !it.isFolder })) {
            return true
        }
        // any stops at the first subfolder whose subtree returns true. For example, if subfolder A
        // matches, a later sibling B is never fetched.
        return files.filter { it.isFolder }.any { iterateUntil(it.id, condition) }
    }

    suspend fun listAllFolders(fileId: String): List<RecursiveFolderMetadata> = withContext(Dispatchers.IO) {
        api.listAllFolders(fileId)
    }

    suspend fun listFileInvitees(fileId: String): List<SharingInviteeProfile> = withContext(Dispatchers.IO) {
        // The owner is placed first, ahead of the invitees in the order the API gave them.
        api.listFileInvitees(fileId).let { listOf(it.owner) + it.invitees }
    }

    suspend fun loadStaticSharedMap(
        folderId: String,
        password: String? = null,
    ): Pair<String, String> =
        withContext(Dispatchers.IO) {
            // The JSON and file requests run concurrently, and both must succeed. Each is a raw
            // response, so HTTP errors come back here as status codes rather than being thrown.
            val (json, file) = listOf(
                async {
                    api.getSharedContentJson(folderId, GetSharedContentJsonRequest(password))
                },
                async {
                    api.getSharedContentFile(folderId)
                }
            ).awaitAll()
            if (!json.isSuccessful || !file.isSuccessful) {
                // Only the JSON response's status picks the error. If the JSON call succeeded but
                // the file call failed, no branch matches and UnknownErrorException is thrown.
                when (json.code()) {
                    403 -> {
                        // A 403 whose body cannot be parsed, or whose message matches neither
                        // known value, falls through to UnknownErrorException below.
                        try {
                            val response =
                                Gson().fromJson(json.errorBody()?.string() ?: "", JsonObject::class.java)
                            val message = response.get("message").asString
                            if (message == "private_access")
                                throw PrivateAccessException()
                            else if (message == "password_incorrect") {
                                throw PasswordIncorrectException()
                            }
                        } catch (e: Exception) {
                            // The catch also traps the two exceptions thrown just above, so they
                            // are rethrown here. Only parsing failures are swallowed.
                            if (e is PrivateAccessException || e is PasswordIncorrectException) throw e
                            // Ignore JSON parsing error
                        }
                    }

                    404 -> {
                        throw NotFoundException()
                    }
                }
                throw UnknownErrorException()
            }
            // A successful response with a null body yields an empty string in that slot.
            Pair(
                json.body()?.string() ?: "",
                file.body()?.string() ?: ""
            )
        }

    suspend fun moveFile(files: List<FireflyFileMetadata>, parentId: String): Unit = withContext(Dispatchers.IO) {
        // The refresh targets the folder the files came from, taken from the first file, not the
        // destination parentId. The destination's cache is not updated here.
        api.moveFiles(files.toDriveMoveRequest(parentId))
        fetchFiles(files.first().parentFolderId)
    }

    suspend fun moveToTrash(files: List<FireflyFileMetadata>): Unit = withContext(Dispatchers.IO) {
        api.moveToTrash(files.toTrashMoveRequest())
        // As with moveFile, only the first file's original folder is re-synced.
        fetchFiles(files.first().parentFolderId)
    }

    suspend fun uploadFile(
        team: String,
        parent: String,
        inputStream: InputStream,
        name: String,
        shouldFetchParentFiles: Boolean,
        onProgressUpdate: ((Long, Long) -> Unit)? = null,
    ): Unit = withContext(Dispatchers.IO) {
        // The MIME type is derived from the file name alone.
        val contentType = contentTypeOf(name)
        val response =
            api.uploadFile(
                MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("teamId", team)
                    .addFormDataPart("parentFolderId", parent)
                    .addFormDataPart(
                        "file",
                        name,
                        inputStream
                            .toRequestBody(contentType.toMediaType())
                            .toProgressRequestBody(onProgressUpdate)
                    )
                    .build()
            )
        // Every unsuccessful status, not just size-related ones, is mapped to
        // ResourceSizeException.
        if (!response.isSuccessful) {
            throw ResourceSizeException.fromResponse(response)
        }
        // Callers uploading several files can pass false and refresh the folder once afterwards.
        if (shouldFetchParentFiles) {
            fetchFiles(parent)
        }
    }

    /**
     * This overload reads the whole stream into memory and closes it via use. It returns the new
     * file's ID instead of refreshing the parent folder.
     */
    @Throws(ResourceSizeException::class)
    suspend fun uploadFile(
        team: String,
        parent: String,
        inputStream: InputStream,
        name: String,
    ): String = withContext(Dispatchers.IO) {
        val contentType = contentTypeOf(name)
        val response =
            api.uploadFile(
                MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("teamId", team)
                    .addFormDataPart("parentFolderId", parent)
                    .addFormDataPart(
                        "file",
                        name,
                        inputStream.use {
                            it.readBytes()
                                .toRequestBody(contentType.toMediaType())
                        }
                    )
                    .build()
            )
        if (!response.isSuccessful) {
            throw ResourceSizeException.fromResponse(response)
        }
        // A missing body, missing metadata, null ID or empty ID all end in the same
        // ResourceSizeException with the Unknown error type.
        return@withContext response.body()?.metadata?.fileId?.ifEmpty {
            throw ResourceSizeException("upload file id is empty", UploadFileErrorType.Unknown)
        } ?: throw ResourceSizeException("upload file id is empty", UploadFileErrorType.Unknown)
    }

    suspend fun removeInvitee(fileId: String, inviteeId: String): Unit = withContext(Dispatchers.IO) {
        api.removeInvitee(fileId, RemoveInviteeRequest(inviteeId))
    }

    suspend fun removeSessionUserFromInvitees(fileId: String): Unit = withContext(Dispatchers.IO) {
        api.removeSessionUserFromInvitees(fileId)
    }

    suspend fun rename(file: FireflyFileMetadata, name: String): Unit = withContext(Dispatchers.IO) {
        // Only the Folder type uses the folder endpoint; every other type is renamed as a file.
        // The containing folder is then re-synced.
        if (file.type == FileMetadataType.Folder)
            api.renameFolder(file.id, name)
        else
            api.renameFile(file.id, name)
        fetchFiles(file.parentFolderId)
    }

    suspend fun sendEmailInvitations(fileId: String, emails: List<String>, phones: List<String>, role: SendEmailInvitationsRequest.Role, message: String): Unit = withContext(Dispatchers.IO) {
        val request = SendEmailInvitationsRequest(emails, phones, role, message)

        // The flag is read on every call, so switching it takes effect on the next invitation
        // without rebuilding the repository.
        if (FeatureFlags.isNewInvitationApiEnabled()) {
            api.sendEmailInvitations(fileId, request)
        } else {
            api.sendEmailInvitationsLegacy(fileId, request)
        }
    }
}
