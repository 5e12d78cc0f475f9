/*
 * Retrofit declarations for the drive, trash, shared and recent-file calls, each suspend function
 * making one HTTP request. The relative paths resolve against the client's base URL, and Retrofit
 * URL-encodes path and query values. A call that returns a model or Unit throws HttpException on a
 * non-2xx answer. Calls that return Response hand every status back, and the caller must check it.
 */
package remote

import net.fenbevo.donut.firefly_api.model.ChangeFileAccessModeRequest
import net.fenbevo.donut.firefly_api.model.ChangeInviteeRoleRequest
import net.fenbevo.donut.firefly_api.model.CreateFolderRequest
import net.fenbevo.donut.firefly_api.model.DeleteRecentFilesRecordsRequest
import net.fenbevo.donut.firefly_api.model.DriveMetadataResponse
import net.fenbevo.donut.firefly_api.model.DriveMoveRequest
import net.fenbevo.donut.firefly_api.model.DriveRemoveRequest
import net.fenbevo.donut.firefly_api.model.FileMetadataAccessRole
import net.fenbevo.donut.firefly_api.model.FileMetadataResponse
import net.fenbevo.donut.firefly_api.model.FileMetadataSpaceMemberRole
import net.fenbevo.donut.firefly_api.model.FileMetadataTeammateRole
import net.fenbevo.donut.firefly_api.model.FolderPathsResponse
import net.fenbevo.donut.firefly_api.model.GetSharedContentJsonRequest
import net.fenbevo.donut.firefly_api.model.ListDriveWithPaginationRequest
import net.fenbevo.donut.firefly_api.model.ListDriveWithPaginationResponse
import net.fenbevo.donut.firefly_api.model.ListFileInviteesResponse
import net.fenbevo.donut.firefly_api.model.ListRecentFilesRecordsResponse
import net.fenbevo.donut.firefly_api.model.ListSharedFilesResponse
import net.fenbevo.donut.firefly_api.model.ListTrashResponse
import net.fenbevo.donut.firefly_api.model.RecursiveFolderMetadata
import net.fenbevo.donut.firefly_api.model.RemoveInviteeRequest
import net.fenbevo.donut.firefly_api.model.SendEmailInvitationsRequest
import net.fenbevo.donut.firefly_api.model.TrashMoveRequest
import net.fenbevo.donut.firefly_api.model.UploadFileResponse
import net.fenbevo.donut.firefly_api.model.UserProfileResponse
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The cloud drive's files and folders, trash, shared files and recent files (the app's server,
 * under _firefly/; the stand-in is stubs/server/firefly.py). Every call carries the drive session
 * (SessionRepository.fwtToken).
 */
interface FireflyApi {
    /**
     * The paging request is sent whole as the request body, through the client's converter.
     */
    @POST("_firefly/drive/list")
    suspend fun listDriveWithPagination(@Body request: ListDriveWithPaginationRequest): ListDriveWithPaginationResponse

    /**
     * The folderId fills {id} in the path.
     */
    @GET("_firefly/drive/folders/{id}/paths")
    suspend fun getFolderPaths(@Path("id") folderId: String): FolderPathsResponse

    @POST("_firefly/drive/folders")
    suspend fun createFolder(@Body request: CreateFolderRequest): DriveMetadataResponse

    @FormUrlEncoded
    @PUT("_firefly/drive/folders/{id}/name")
    suspend fun renameFolder(@Path("id") folderId: String, @Field("name") name: String)

    /**
     * Same form as renameFolder, but under files.
     */
    @FormUrlEncoded
    @PUT("_firefly/drive/files/{id}/name")
    suspend fun renameFile(@Path("id") fileId: String, @Field("name") name: String)

    /**
     * The parameter named fileId fills the folder {id} of the tree path.
     */
    @GET("_firefly/drive/folders/{id}/tree")
    suspend fun listAllFolders(@Path("id") fileId: String): List<RecursiveFolderMetadata>

    @GET("_firefly/drive/files/{id}")
    suspend fun getFileMetadata(@Path("id") fileId: String): FileMetadataResponse

    @GET("_firefly/drive/files/{id}/owner")
    suspend fun getUserBaseAccountProfile(@Path("id") fileId: String): UserProfileResponse

    /**
     * Move and duplicate send the same DriveMoveRequest; only the path tells them apart.
     */
    @POST("_firefly/drive/move")
    suspend fun moveFiles(@Body request: DriveMoveRequest)

    @POST("_firefly/drive/duplicate")
    suspend fun duplicateFiles(@Body request: DriveMoveRequest)

    @POST("_firefly/drive/trash")
    suspend fun moveToTrash(@Body request: TrashMoveRequest)

    /**
     * The caller builds the multipart parts. The Response wrapper lets a failed upload come back
     * without throwing, so isSuccessful has to be checked.
     */
    @POST("_firefly/drive/upload")
    suspend fun uploadFile(@Body body: MultipartBody): Response<UploadFileResponse>

    @PUT("_firefly/drive/files/{id}/access-mode")
    suspend fun changeFileAccessMode(@Path("id") fileId: String, @Body request: ChangeFileAccessModeRequest)

    /**
     * The role value itself is the request body, with no wrapper. The same holds for the
     * space-member and teammate role calls below.
     */
    @PUT("_firefly/drive/files/{id}/access-role")
    suspend fun changeFileAccessRole(@Path("id") fileId: String, @Body role: FileMetadataAccessRole)

    @PUT("_firefly/drive/files/{id}/space-member-role")
    suspend fun changeFileSpaceMemberRole(@Path("id") fileId: String, @Body role: FileMetadataSpaceMemberRole)

    @PUT("_firefly/drive/files/{id}/teammate-role")
    suspend fun changeFileTeammateRole(@Path("id") fileId: String, @Body role: FileMetadataTeammateRole)

    @GET("_firefly/drive/files/{id}/invitees")
    suspend fun listFileInvitees(@Path("id") fileId: String): ListFileInviteesResponse

    @PUT("_firefly/drive/files/{id}/invitees/role")
    suspend fun changeInviteeRole(@Path("id") fileId: String, @Body request: ChangeInviteeRoleRequest)

    /**
     * Removing an invitee is a POST carrying a body, not a DELETE.
     */
    @POST("_firefly/drive/files/{id}/invitees/remove")
    suspend fun removeInvitee(@Path("id") fileId: String, @Body request: RemoveInviteeRequest)

    /**
     * This deletes the session user on the same path that getSessionUserInviteeRole reads with
     * GET.
     */
    @DELETE("_firefly/drive/files/{id}/invitees/me")
    suspend fun removeSessionUserFromInvitees(@Path("id") fileId: String)

    @POST("_firefly/drive/files/{id}/invitations")
    suspend fun sendEmailInvitations(@Path("id") fileId: String, @Body request: SendEmailInvitationsRequest)

    /**
     * The legacy path takes the same request as sendEmailInvitations.
     */
    @POST("_firefly/drive/files/{id}/invitations/legacy")
    suspend fun sendEmailInvitationsLegacy(@Path("id") fileId: String, @Body request: SendEmailInvitationsRequest)

    /**
     * A raw ResponseBody is not converted, so the caller must read it and close it.
     */
    @POST("_firefly/shared/{id}/content-json")
    suspend fun getSharedContentJson(@Path("id") folderId: String, @Body request: GetSharedContentJsonRequest): Response<ResponseBody>

    @GET("_firefly/shared/{id}/content-file")
    suspend fun getSharedContentFile(@Path("id") folderId: String): Response<ResponseBody>

    /**
     * The team goes in the path and the folder in a query parameter.
     */
    @GET("_firefly/teams/{teamId}/trash")
    suspend fun listTeamTrash(@Path("teamId") teamId: String, @Query("folderId") folderId: String): ListTrashResponse

    @GET("_firefly/trash/root")
    suspend fun listRootTrash(): ListTrashResponse

    /**
     * This overload adds ?folderId=; the overload without arguments below asks the same path with
     * no query.
     */
    @GET("_firefly/trash")
    suspend fun listTrash(@Query("folderId") folderId: String): ListTrashResponse

    @GET("_firefly/trash")
    suspend fun listTrash(): ListTrashResponse

    @POST("_firefly/trash/restore")
    suspend fun restoreTrashFiles(@Body request: TrashMoveRequest)

    /**
     * Removal takes DriveRemoveRequest, while restore takes TrashMoveRequest.
     */
    @POST("_firefly/trash/remove")
    suspend fun removeTrashFiles(@Body request: DriveRemoveRequest)

    /**
     * This empties all of the trash, with no body and no selection.
     */
    @DELETE("_firefly/trash")
    suspend fun emptyTrash()

    @GET("_firefly/shared")
    suspend fun listSharedFiles(): ListSharedFilesResponse

    /**
     * Like the trash overloads, this adds ?folderId= to the same shared path.
     */
    @GET("_firefly/shared")
    suspend fun listSharedFiles(@Query("folderId") folderId: String): ListSharedFilesResponse

    /**
     * This leaves a shared file under shared/, a different path from
     * removeSessionUserFromInvitees.
     */
    @DELETE("_firefly/shared/{id}/me")
    suspend fun removeMeFromFile(@Path("id") fileId: String)

    @GET("_firefly/recent")
    suspend fun fetchFilesOf(@Query("folderId") folderId: String): ListRecentFilesRecordsResponse

    /**
     * Recent-file records are deleted by POST with a request body.
     */
    @POST("_firefly/recent/delete")
    suspend fun deleteRecentFiles(@Body request: DeleteRecentFilesRecordsRequest)

    // the editor's collaboration asks for the user's role on a file
    @GET("_firefly/drive/files/{id}/invitees/me")
    suspend fun getSessionUserInviteeRole(@Path("id") fileId: String): SessionUserInviteeRoleResponse
}
