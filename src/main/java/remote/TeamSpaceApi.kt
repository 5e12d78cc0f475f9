/*
 * Retrofit declarations for the drive's teams, their spaces, members and settings pages. Each
 * suspend function makes one HTTP request on a path relative to the base URL. Create and rename
 * calls send form fields, and removing a teammate sends a request body. Calls returning Unit
 * signal success only by not throwing.
 */
package remote

import net.fenbevo.donut.firefly_api.model.GetSpaceMetadataResponse
import net.fenbevo.donut.firefly_api.model.GetTeamProfilesResponse
import net.fenbevo.donut.firefly_api.model.GetTeamResponse
import net.fenbevo.donut.firefly_api.model.ListJoinedSpacesResponse
import net.fenbevo.donut.firefly_api.model.ListJoinedTeamsResponse
import net.fenbevo.donut.firefly_api.model.RemoveTeammateRequest
import net.fenbevo.donut.firefly_api.model.TeamMetadataResponse
import net.fenbevo.donut.firefly_api.model.TeamSpaceMetadata
import net.fenbevo.donut.firefly_api.model.TeamSpaceMetadataResponse
import net.fenbevo.donut.firefly_api.model.UrlResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The cloud drive's teams, their spaces and members (the app's server, under _firefly/).
 */
interface TeamSpaceApi {
    /**
     * Joined teams and the plain team list share ListJoinedTeamsResponse; only the path differs.
     */
    @GET("_firefly/teams/joined")
    suspend fun listJoinedTeams(): ListJoinedTeamsResponse

    @GET("_firefly/teams")
    suspend fun listTeams(): ListJoinedTeamsResponse

    @GET("_firefly/teams/profiles")
    suspend fun getTeamProfiles(): GetTeamProfilesResponse

    @GET("_firefly/teams/{id}")
    suspend fun getTeam(@Path("id") teamId: String): GetTeamResponse

    /**
     * The team name is sent as a form field, and the server answers with the new team's metadata.
     */
    @FormUrlEncoded
    @POST("_firefly/teams")
    suspend fun createTeam(@Field("name") name: String): TeamMetadataResponse

    @FormUrlEncoded
    @PUT("_firefly/teams/{id}/name")
    suspend fun renameTeam(@Path("id") teamId: String, @Field("name") name: String)

    /**
     * Deletion is addressed by path alone and sends no body.
     */
    @DELETE("_firefly/teams/{id}")
    suspend fun deleteTeam(@Path("id") teamId: String)

    @POST("_firefly/teams/{id}/teammates/remove")
    suspend fun removeTeammate(@Path("id") teamId: String, @Body request: RemoveTeammateRequest)

    /**
     * This answers with a URL for the team's settings page, not the settings themselves.
     */
    @GET("_firefly/teams/{id}/settings-url")
    suspend fun fetchTeamSettingsUrl(@Path("id") teamId: String): UrlResponse

    @GET("_firefly/teams/{id}/members-url")
    suspend fun fetchTeamMembersUrl(@Path("id") teamId: String): UrlResponse

    @GET("_firefly/teams/{id}/spaces")
    suspend fun listJoinedSpaces(@Path("id") teamId: String): ListJoinedSpacesResponse

    /**
     * Retrofit turns the visibility into text for its form field, next to the name. The team goes
     * in the path.
     */
    @FormUrlEncoded
    @POST("_firefly/teams/{id}/spaces")
    suspend fun createSpace(
        @Path("id") teamId: String,
        @Field("name") name: String,
        @Field("visibility") visibility: TeamSpaceMetadata.Visibility,
    ): TeamSpaceMetadataResponse

    @GET("_firefly/spaces/{id}")
    suspend fun getSpaceMetadata(@Path("id") spaceId: String): GetSpaceMetadataResponse

    @FormUrlEncoded
    @PUT("_firefly/spaces/{id}/name")
    suspend fun renameSpace(@Path("id") spaceId: String, @Field("name") name: String)

    /**
     * This deletes a space by its own id, without the team.
     */
    @DELETE("_firefly/spaces/{id}")
    suspend fun deleteSpace(@Path("id") spaceId: String)

    /**
     * These page URLs name both the team and the space in the path.
     */
    @GET("_firefly/teams/{teamId}/spaces/{spaceId}/members-url")
    suspend fun fetchMembersUrl(@Path("teamId") teamId: String, @Path("spaceId") spaceId: String): UrlResponse

    @GET("_firefly/teams/{teamId}/spaces/{spaceId}/settings-url")
    suspend fun fetchSettingsUrl(@Path("teamId") teamId: String, @Path("spaceId") spaceId: String): UrlResponse

    // the editor's collaboration asks for the user's membership of a team
    @GET("_firefly/teams/{teamId}/me")
    suspend fun getSessionUserTeammatePayload(@Path("teamId") teamId: String): SessionUserTeammatePayloadResponse
}
