/*
 * Wraps the cloud drive's HTTP API in one suspend method per server call, on a Ktor client for
 * Android. Each call builds a URL from the current base URL and a path, adds the bearer token if
 * there is one, and sends JSON or raw bytes. It then runs the answer through check, which turns
 * any non-success status into ApiException. post, postUnit and get carry the JSON requests and
 * decode the JSON answers with one shared Json setup; upload, updateContent and download build
 * their requests by hand.
 */
package network

import app.service.AppEnvironment
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsBytes
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.builtins.serializer
import model.ListDriveWithPaginationItem
import model.ListDriveWithPaginationRequest
import model.ReportFileRequest
import models.ChangeFileNameRequest
import models.ChangeFolderNameRequest
import net.fenbevo.bagel.network.model.CreateTeamRequest
import net.fenbevo.bagel.network.model.CreateTeamResponse
import net.fenbevo.bagel.network.model.CreateTeamSpaceRequest
import net.fenbevo.bagel.network.model.DeleteRecentFilesRecordsRequest
import net.fenbevo.bagel.network.model.DriveMoveRequest
import net.fenbevo.bagel.network.model.DriveMoveRequestContextualRequirements
import net.fenbevo.bagel.network.model.DriveRemoveRequest
import net.fenbevo.bagel.network.model.GetFolderPaths200Response
import net.fenbevo.bagel.network.model.ListRecentFilesRecordsResponse
import net.fenbevo.bagel.network.model.ListTrashByTeamRequest
import net.fenbevo.bagel.network.model.ListTrashByTeamResponse
import net.fenbevo.bagel.network.model.SharedWithMeByTeamRequest
import net.fenbevo.bagel.network.model.SharedWithMeByTeamResponse
import net.fenbevo.bagel.network.model.SpaceVisibility
import net.fenbevo.bagel.network.model.TrashMoveRequest
import net.fenbevo.bagel.network.model.UpdateTeamNameRequest
import net.fenbevo.bagel.network.model.UpdateTeamNameResponse
import model.ListDriveWithPaginationResponse
import model.RequestItemType
import model.SortField
import model.SortOrder
import net.fenbevo.bagel.network.model.CreateFolderRequest
import net.fenbevo.bagel.network.model.CreateFolderResponse
import net.fenbevo.bagel.network.model.ListJoinedTeamsV2Request
import net.fenbevo.bagel.network.model.ListJoinedTeamsV2Response
import net.fenbevo.bagel.network.model.ListSpaceByTeamRequest
import net.fenbevo.bagel.network.model.ListSpaceByTeamResponse

/** The server answered with an error status. */
class ApiException(val status: Int, message: String) : Exception(message)

/**
 * The cloud drive server: teams, spaces, folders and files of the signed-in user. Requests carry
 * the session token; the base URL is the app's server ("fenbevo.server" / "server_url" point it
 * elsewhere).
 */
class CloudApi(private val token: () -> String?) {
    /**
     * Read again on every request, so a change of server takes effect from the next call; paths
     * start with "/" and are appended to it as they stand.
     */
    val baseUrl: String get() = AppEnvironment.serverUrl(DEFAULT_HOST)

    /**
     * With expectSuccess off, Ktor does not throw on error statuses, so check is the only place a
     * failed answer becomes an exception; the client is built on the first request.
     */
    private val client by lazy { HttpClient(Android) { expectSuccess = false } }
    /**
     * ignoreUnknownKeys skips answer fields the models lack; with explicitNulls off, null request
     * fields are left out of the JSON rather than sent as null.
     */
    private val json = Json { ignoreUnknownKeys = true; explicitNulls = false }

    private fun HttpRequestBuilder.auth() {
        // The token is asked for on every request, so one CloudApi follows sign-in and sign-out;
        // with no token the request goes out without an Authorization header.
        token()?.let { header("Authorization", "Bearer $it") }
    }

    private suspend fun HttpResponse.check(): HttpResponse {
        // The message is the answer's body, or the status's description when the body is empty;
        // e.g. a 404 with no body gives ApiException(404, "Not Found").
        if (!status.isSuccess()) throw ApiException(status.value, bodyAsText().ifEmpty { status.description })
        return this
    }

    /**
     * Sends a JSON body only when both body and bodySerializer are given; otherwise the POST has
     * no body and no content type. The answer is always decoded with result.
     */
    suspend fun <T, R> post(path: String, body: T?, bodySerializer: KSerializer<T>?, result: KSerializer<R>): R {
        val response = client.post(baseUrl + path) {
            auth()
            if (body != null && bodySerializer != null) {
                contentType(ContentType.Application.Json)
                setBody(json.encodeToString(bodySerializer, body))
            }
        }.check()
        // A body that does not match result throws a serialization exception, not ApiException.
        return json.decodeFromString(result, response.bodyAsText())
    }

    /**
     * For calls whose answer is not read: only the status is checked.
     */
    suspend fun <T> postUnit(path: String, body: T, bodySerializer: KSerializer<T>) {
        client.post(baseUrl + path) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(json.encodeToString(bodySerializer, body))
        }.check()
    }

    /**
     * Query pairs with a null value are dropped, so ("key" to null) adds no parameter.
     */
    suspend fun <R> get(path: String, result: KSerializer<R>, vararg query: Pair<String, String?>): R {
        val response = client.get(baseUrl + path) {
            auth()
            query.forEach { (k, v) -> if (v != null) parameter(k, v) }
        }.check()
        return json.decodeFromString(result, response.bodyAsText())
    }

    suspend fun listJoinedTeams(): ListJoinedTeamsV2Response =
        post("/drive/v1/teams/list", ListJoinedTeamsV2Request(true), ListJoinedTeamsV2Request.serializer(), ListJoinedTeamsV2Response.serializer())

    suspend fun listSpaces(teamId: String): ListSpaceByTeamResponse =
        post("/drive/v1/spaces/list", ListSpaceByTeamRequest(teamId), ListSpaceByTeamRequest.serializer(), ListSpaceByTeamResponse.serializer())

    /**
     * Lists everything in the folder, newest-modified first, PAGE items at a time; a null lastKey
     * is left out of the request, since explicitNulls is off.
     */
    suspend fun listFolder(folderId: String, lastKey: String? = null): ListDriveWithPaginationResponse = post(
        "/drive/v1/list",
        ListDriveWithPaginationRequest(folderId, RequestItemType.All, PAGE, SortOrder.Desc, SortField.ModifiedTime, lastKey),
        ListDriveWithPaginationRequest.serializer(), ListDriveWithPaginationResponse.serializer(),
    )

    suspend fun createFolder(parentId: String, name: String): CreateFolderResponse =
        post("/drive/v1/folders", CreateFolderRequest(name, parentId), CreateFolderRequest.serializer(), CreateFolderResponse.serializer())

    /**
     * fileId is placed in the path as it stands.
     */
    suspend fun renameFile(fileId: String, name: String) =
        postUnit("/drive/v1/files/$fileId/name", ChangeFileNameRequest(name), ChangeFileNameRequest.serializer())

    suspend fun renameFolder(folderId: String, name: String) =
        postUnit("/drive/v1/folders/$folderId/name", ChangeFolderNameRequest(name), ChangeFolderNameRequest.serializer())

    /** Moves files and folders to the trash. */
    suspend fun remove(folderIds: List<String>, fileIds: List<String>) =
        postUnit("/drive/v1/remove", DriveRemoveRequest(folderIds, fileIds), DriveRemoveRequest.serializer())

    /** Moves folders and files that are in [fromFolderId] into [toFolderId]. */
    suspend fun move(fromFolderId: String?, toFolderId: String, folderIds: List<String>, fileIds: List<String>) = postUnit(
        "/drive/v1/move",
        DriveMoveRequest(toFolderId, folderIds, fileIds, DriveMoveRequestContextualRequirements(fromFolderId)),
        DriveMoveRequest.serializer(),
    )

    /** A copy of a file beside it. */
    suspend fun duplicate(fileId: String): ListDriveWithPaginationItem =
        post<Unit, ListDriveWithPaginationItem>("/drive/v1/files/$fileId/duplicate", null, null, ListDriveWithPaginationItem.serializer())

    /** Stores a new file in a folder. */
    suspend fun upload(parentId: String, name: String, bytes: ByteArray): ListDriveWithPaginationItem {
        // Unlike post, the parent folder and name go as query parameters and the body is the raw
        // bytes.
        val response = client.post("$baseUrl/drive/v1/files") {
            auth()
            parameter("parentFolderId", parentId)
            parameter("name", name)
            contentType(ContentType.Application.OctetStream)
            setBody(bytes)
        }.check()
        // The answer is the new file's list item, decoded with the shared Json.
        return json.decodeFromString(ListDriveWithPaginationItem.serializer(), response.bodyAsText())
    }

    /** The folders above a folder, from its space down. */
    suspend fun getAncestorIds(folderId: String): List<String> =
        get("/drive/v1/folders/$folderId/paths", GetFolderPaths200Response.serializer()).parents.map { it.folderId }

    suspend fun listTrash(teamId: String): ListTrashByTeamResponse =
        post("/drive/v1/trash/list", ListTrashByTeamRequest(teamId), ListTrashByTeamRequest.serializer(), ListTrashByTeamResponse.serializer())

    /**
     * Takes the same request shape as deleteForever; only the path differs.
     */
    suspend fun restore(folderIds: List<String>, fileIds: List<String>) =
        postUnit("/drive/v1/trash/restore", TrashMoveRequest(folderIds, fileIds), TrashMoveRequest.serializer())

    suspend fun deleteForever(folderIds: List<String>, fileIds: List<String>) =
        postUnit("/drive/v1/trash/delete", TrashMoveRequest(folderIds, fileIds), TrashMoveRequest.serializer())

    suspend fun listRecents(): ListRecentFilesRecordsResponse = get("/drive/v1/recents", ListRecentFilesRecordsResponse.serializer())

    /**
     * The first field of the request is left null here; leaveShared below fills it with one file
     * id and leaves the list null instead.
     */
    suspend fun removeRecents(fileIds: List<String>) =
        postUnit("/drive/v1/recents/delete", DeleteRecentFilesRecordsRequest(null, fileIds), DeleteRecentFilesRecordsRequest.serializer())

    suspend fun listShared(teamId: String): SharedWithMeByTeamResponse = post(
        "/drive/v1/shared/list", SharedWithMeByTeamRequest(teamId), SharedWithMeByTeamRequest.serializer(), SharedWithMeByTeamResponse.serializer(),
    )

    /** Gives up a file that was shared with the user. */
    suspend fun leaveShared(fileId: String) =
        postUnit("/drive/v1/shared/leave", DeleteRecentFilesRecordsRequest(fileId, null), DeleteRecentFilesRecordsRequest.serializer())

    suspend fun report(fileId: String, reasons: List<String>, explanation: String) =
        postUnit("/drive/v1/files/report", ReportFileRequest(fileId, reasons, explanation), ReportFileRequest.serializer())

    suspend fun createTeam(name: String): CreateTeamResponse =
        post("/drive/v1/teams", CreateTeamRequest(name), CreateTeamRequest.serializer(), CreateTeamResponse.serializer())

    suspend fun renameTeam(teamId: String, name: String): UpdateTeamNameResponse = post(
        "/drive/v1/teams/$teamId/name", UpdateTeamNameRequest(name), UpdateTeamNameRequest.serializer(), UpdateTeamNameResponse.serializer(),
    )

    /**
     * These calls send no body, which postUnit cannot do, so they go through post and decode the
     * answer with Unit's serializer.
     */
    suspend fun deleteTeam(teamId: String) = post<Unit, Unit>("/drive/v1/teams/$teamId/delete", null, null, Unit.serializer())

    suspend fun leaveTeam(teamId: String) = post<Unit, Unit>("/drive/v1/teams/$teamId/leave", null, null, Unit.serializer())

    /**
     * Every space made here is Public.
     */
    suspend fun createSpace(teamId: String, name: String) = postUnit(
        "/drive/v1/teams/$teamId/spaces", CreateTeamSpaceRequest(name, SpaceVisibility.Public), CreateTeamSpaceRequest.serializer(),
    )

    suspend fun deleteSpace(spaceId: String) = post<Unit, Unit>("/drive/v1/spaces/$spaceId/delete", null, null, Unit.serializer())

    /** Replaces a file's content. */
    suspend fun updateContent(fileId: String, bytes: ByteArray) {
        // Same byte upload as upload, but to an existing file; the answer is only checked.
        client.post("$baseUrl/drive/v1/files/$fileId/content") {
            auth()
            contentType(ContentType.Application.OctetStream)
            setBody(bytes)
        }.check()
    }

    /** A file's bytes. */
    suspend fun download(fileId: String): ByteArray =
        client.get("$baseUrl/drive/v1/files/$fileId/content") { auth() }.check().bodyAsBytes()

    companion object {
        // Handed to AppEnvironment.serverUrl as the default for baseUrl.
        const val DEFAULT_HOST = "https://mapsite-app.example"
        // The count sent with each listFolder request.
        const val PAGE = 200
    }
}
