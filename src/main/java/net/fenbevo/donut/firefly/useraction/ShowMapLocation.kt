/*
 * Opens the folder that holds the file being operated on, marks that file for selection and
 * switches the drawer to the matching section. exec takes the local branch for document-backed
 * files and the remote branch for all others, runs inside firefly.execute and reports any failure
 * through errorManager. The local branch builds the path from the document's parent chain. The
 * remote branch asks the API for the folder's ancestors and puts the team and space ids in front.
 */
package net.fenbevo.donut.firefly.useraction

import android.net.Uri
import app.archive.Document
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.fenbevo.donut.document.DocumentFactory
import net.fenbevo.donut.firefly.vm.DrawerViewModel
import net.fenbevo.donut.firefly.vm.ErrorManager
import net.fenbevo.donut.firefly.vm.FireflyClient
import net.fenbevo.donut.firefly.vm.OperateFileViewModel
import net.fenbevo.donut.firefly.vm.SpaceViewModel
import net.fenbevo.donut.firefly.vm.TeamViewModel
import net.fenbevo.donut.firefly_api.model.FireflyFileMetadata
import net.fenbevo.donut.firefly_api.model.NavigationItem
import remote.FireflyApi
import net.fenbevo.donut.R as Res

class ShowMapLocation(
    private val errorManager: ErrorManager,
    private val operate: OperateFileViewModel,
    private val team: TeamViewModel,
    private val space: SpaceViewModel,
    private val firefly: FireflyClient,
    private val drawer: DrawerViewModel,
    private val api: FireflyApi,
) : Action {

    /**
     * Walks up the parents and then reverses, so the list runs from the root down: a file under
     * a/b gives [a, b], and a file with no parent gives an empty list.
     */
    private fun buildParentPaths(document: Document): List<String> {
        val paths = mutableListOf<String>()
        var cur = document.parent
        while (cur != null) {
            paths += cur.uri.toString()
            cur = cur.parent
        }
        return paths.reversed()
    }

    private suspend fun showFireflyLocation(file: FireflyFileMetadata) {
        // When the team is missing this throws, and the catch in exec reports it.
        val fileTeam = team.findTeam(file.teamId)
            ?: throw NullPointerException("Failed to find team ${file.teamId}")
        val parentIds = mutableListOf<String>()
        // The folder-path request runs on the IO dispatcher.
        val parents = withContext(Dispatchers.IO) {
            api.getFolderPaths(file.parentFolderId).parents
        }
        parentIds += parents.map { it.folderId }
        // Path starts at the team, then the space when it differs from the team
        parentIds.add(0, fileTeam.id)
        val spaceId = file.spaceId
        if (spaceId != null && file.teamId != spaceId) {
            // For team T, space S and folders F1, F2 this gives [T, S, F1, F2]; when the space id
            // equals the team id it gives [T, F1, F2].
            parentIds.add(1, spaceId)
        }
        firefly.openFolderPath(parentIds)
        operate.cacheFileIdToSelect(file.id)
        val currentSpace = space.currentSpace()
        // The space is selected directly only when the current space belongs to the file's team;
        // otherwise, including when there is no current space, it is only preselected.
        when (currentSpace?.teamId) {
            fileTeam.id -> space.selectSpace(file.spaceId)
            else -> space.preselectSpace(file.spaceId)
        }
        team.selectTeam(fileTeam)
        drawer.select(NavigationItem.TEAM)
    }

    private fun showLocalLocation(file: FireflyFileMetadata) {
        val document = DocumentFactory.from(Uri.parse(file.id))
        val parents = buildParentPaths(document)
        firefly.openFolderPath(parents)
        operate.cacheFileIdToSelect(file.id)
        drawer.select(NavigationItem.LOCAL_FILE)
    }

    override suspend fun exec() {
        firefly.execute {
            try {
                operate.operatingFile?.let { fileMetadata ->
                    if (fileMetadata.isDocument) {
                        showLocalLocation(fileMetadata)
                    } else {
                        showFireflyLocation(fileMetadata)
                    }
                }
            } catch (e: Throwable) {
                errorManager.handle(e, Res.string.something_wrong)
            }
        }
        // Runs once execute returns, also when no file was being operated on or an error was
        // reported.
        operate.finishOperating()
    }
}
