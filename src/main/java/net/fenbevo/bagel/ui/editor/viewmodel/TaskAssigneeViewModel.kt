/*
 * Collects user profiles and sends them to an editor session as an "AppendTaskMembers" command
 * whose argument is a JSON object mapping each member id to a TaskMember. The first
 * refreshTaskMembers call gathers the people the current cloud file is shared with and the members
 * of its spaces. Later calls send only the current user's full profile. Network lookups run on
 * Dispatchers.IO, and each send happens back in the launching coroutine's context.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import api.TeamApi
import disposable.Disposable
import json.JsonHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import log.Loggable
import model.UserProfile
import model.isShared
import repository.DriveRepository
import repository.EditorStateRepository
import repository.UserRepository
import scope.disposableScope
import session.EditorSession

class TaskAssigneeViewModel(
    val driveRepo: DriveRepository,
    val userRepo: UserRepository,
    val teamApi: TeamApi,
    val editorStateRepo: EditorStateRepository,
) : Disposable, Loggable {
    /**
     * Set before the first load starts, so only one refreshTaskMembers call takes the cloud-file
     * path, and nothing here resets it.
     */
    var hasLoaded = false

    fun refreshTaskMembers(snowdance: EditorSession) {
        disposableScope.launch {
            if (!hasLoaded) {
                hasLoaded = true
                refreshTaskMembersForCloudFile(snowdance)
            } else {
                // Without a current user nothing is sent.
                val profile = userRepo.currentUser() ?: return@launch
                refreshTaskMembersForUser(snowdance, profile)
            }
        }
    }

    suspend fun refreshTaskMembersForCloudFile(snowdance: EditorSession) {
        val cloudFile = editorStateRepo.cloudFile ?: return
        val fileId = cloudFile.id ?: return
        // For a shared file, invitees go out as their own command first, and space members are
        // sent afterwards whether or not the file is shared.
        if (editorStateRepo.cloudFile?.isShared == true) {
            val inviteeProfiles = withContext(Dispatchers.IO) {
                teamApi.sharedUsersForFile(fileId)
                    .map {
                        driveRepo.userInfoForSharee(it)
                    }
            }
            val content = buildParams(inviteeProfiles)
            snowdance.send(cmd = "AppendTaskMembers", args = content)
            logd("refreshTaskMembersForCloudFile, inviteeProfiles size:${inviteeProfiles.size}")
        }
        val spaceMemberProfiles = withContext(Dispatchers.IO) {
            driveRepo.spacesForCloudFile()
                .flatMap { space ->
                    val sourceId = space.sourceId ?: return@flatMap emptyList()
                    teamApi.spaceMembers(sourceId)
                        .map {
                            // Each profile takes its role from the space-membership record.
                            teamApi.userProfile(it.userId).copy(role = it.role)
                        }
                }
        }
        logd("refreshTaskMembersForCloudFile, spaceMemberProfiles size:${spaceMemberProfiles.size}")
        val content = buildParams(spaceMemberProfiles)
        snowdance.send(cmd = "AppendTaskMembers", args = content)
    }

    suspend fun refreshTaskMembersForUser(snowdance: EditorSession, profile: UserProfile) {
        val fullProfile = withContext(Dispatchers.IO) {
            userRepo.fetchProfile(profile)
        }
        val content = buildParams(listOf(fullProfile))
        snowdance.send(cmd = "AppendTaskMembers", args = content)
    }

    private fun buildParams(profiles: List<UserProfile>): String {
        val result = profiles.associate { profile ->
            val id = profile.userId ?: profile.email ?: profile.phone ?: ""
            val member = TaskMember(id, profile.avatar(), profile.name ?: "")
            id to member
        }
        return JsonHolder.json.encodeToString(result)
    }
}
