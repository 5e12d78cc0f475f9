package net.fenbevo.bagel.ui.recents

import screen.DropdownAction
import screen.SelectionAction
import androidx.compose.runtime.Composable
import cafe.adriel.voyager.core.model.screenModelScope
import coordinator.Coordinator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import loading.LoadingManager
import location.CloudMapLocation
import location.LocalMapLocation
import location.pathsExist
import model.CloudFile
import model.SafFile
import model.isCloudFile
import model.isLocalFile
import net.fenbevo.bagel.ui.MainScreenModel
import net.fenbevo.bagel.ui.list.AbstractDocumentScreenModel
import network.CloudApi
import org.jetbrains.compose.resources.getString
import preference.PreferenceDataSource
import repository.DocumentSource
import repository.QuarantineCache
import repository.RecentRepository
import repository.TeamRepository
import repository.TeamSpaceRepository
import resources.Res
import resources.ic_locate
import resources.locate_map
import resources.recents
import resources.remove_from_recents
import options.Sort
import options.SortBy
import location.MapLocationEvent
import resources.delete_selected
import resources.remove

class RecentsTabScreenModel(
    private val mainScreenModel: MainScreenModel,
    documentSource: DocumentSource,
    preferenceDataSource: PreferenceDataSource,
    loadingManager: LoadingManager,
    val api: CloudApi,
    val recentRepo: RecentRepository,
    val teamRepo: TeamRepository,
    private val spaceRepo: TeamSpaceRepository,
    val coordinator: Coordinator,
    private val quarantineCache: QuarantineCache,
) : AbstractDocumentScreenModel(
    teamRepo.selectedTeam.value?.id ?: "",
    documentSource,
    preferenceDataSource,
    loadingManager,
) {
    private companion object {
        private val RECENTS_SORT = Sort(SortBy.Time, true)
    }

    init {
        screenModelScope.launch { recentRepo.refresh() }
    }

    override fun getParentName(): StateFlow<String> =
        MutableStateFlow(runBlocking { getString(Res.string.recents) })

    /**
     * Builds the ordered list of ancestor directory paths of a local file document ([documentPath]),
     * starting with [rootDir] and ending with the document's parent directory.
     *
     * Returns an empty list when the document is outside the root.
     */
    private fun buildFileParentChain(rootDir: String, documentPath: String): List<String> {
        val normRoot = rootDir.removeSuffix("/")
        val normDoc = documentPath.removeSuffix("/")
        // The document must equal the root or lie under it on a whole path segment.
        if (normDoc != normRoot && !normDoc.startsWith("$normRoot/")) return emptyList()

        val relative = normDoc.removePrefix(normRoot).trimStart('/')
        val segments = relative.split("/").filter { it.isNotEmpty() }

        return buildList {
            // The root is added exactly as configured, but the later entries are built from the
            // root without its trailing slash.
            add(rootDir)
            // dropLast(1) leaves out the document's own name. Example: root "/r" and document
            // "/r/a/b/m.fenbevo" give ["/r", "/r/a", "/r/a/b"].
            segments.dropLast(1).forEachIndexed { index, _ ->
                val relPath = segments.subList(0, index + 1).joinToString("/")
                add("$normRoot/$relPath")
            }
        }
    }

    /**
     * Builds the ordered list of SAF document URIs leading to a SAF document ([documentUri]),
     * starting with the tree URI and ending with the document's parent.
     *
     * Returns an empty list when the document's tree URI differs from [rootDir].
     *
     * Document URI format: `content://authority/tree/treeId` or
     * `content://authority/tree/treeId/document/...%3A...%2Fpath`
     */
    private fun buildSafParentChain(rootDir: String, documentUri: String): List<String> {
        val rootTree = documentUri.substringBefore("/document/", "")
        // A URI with no "/document/" part yields an empty tree and is rejected here.
        if (rootTree.isEmpty() || rootTree != rootDir.removeSuffix("/")) return emptyList()

        val encodedPath = documentUri.substringAfter("/document/", "")
        // A bare tree URI has no parents below the tree, so the chain is just the tree itself.
        if (encodedPath.isEmpty()) return listOf(rootTree)

        // Only the encoded colon and slash are decoded, since those are the only characters used
        // to split and rebuild the path; any other percent escapes stay as they are.
        val decoded = encodedPath.replace("%3A", ":").replace("%2F", "/")
        // The last segment is the document itself
        val segments = decoded.split("/").dropLast(1)
        if (segments.isEmpty()) return listOf(rootTree)

        // Path segments that are already covered by the tree URI
        val treeSegmentCount = rootTree.substringAfterLast("/tree/", rootTree)
            .replace("%3A", ":").replace("%2F", "/")
            .split("/").size

        val relevantSegments = segments.drop(treeSegmentCount)

        return buildList {
            add(rootTree)
            relevantSegments.forEachIndexed { index, _ ->
                val chainDecoded = segments.subList(0, treeSegmentCount + index + 1).joinToString("/")
                val chainEncoded = chainDecoded.replace(":", "%3A").replace("/", "%2F")
                add("$rootTree/document/$chainEncoded")
            }
        }
    }

    /**
     * Returns `true` when the document is a local document located under the configured
     * root directory.
     */
    private fun isDocumentUnderLocalRoot(document: CloudFile): Boolean {
        if (!document.isLocalFile()) return false
        val rootDir = preferenceDataSource.rootDirectory.state.value
        if (document is SafFile) {
            val rootTree = document.uri.substringBefore("/document/", "")
            return rootTree == rootDir.removeSuffix("/")
        }
        // Plain paths must equal the root or lie under it on a whole path segment.
        val root = rootDir.removeSuffix("/")
        return document.id == root || document.id.startsWith("$root/")
    }

    /**
     * Resolves the chain of parent folders of [document] so that the map can be located.
     * Returns `null` when the location cannot be resolved.
     */
    suspend fun resolveMapLocation(document: CloudFile): MapLocationEvent? {
        if (!document.isCloudFile()) {
            // Local (file:// or content://) document: the hierarchy is derived from its id.
            val rootDir = preferenceDataSource.rootDirectory.state.value
            logi("rootDirectory:$rootDir, parentId:${document.parentId}, id:${document.id}")
            val parentIds = when {
                rootDir.isEmpty() -> emptyList()
                document.id.startsWith("content://") -> buildSafParentChain(rootDir, document.id)
                document.id.startsWith("file://") -> buildFileParentChain(rootDir, document.id)
                else -> listOfNotNull(document.parentId)
            }
            // An empty chain, including the case of no configured root, means there is no folder
            // to navigate to.
            if (parentIds.isEmpty()) return null
            val available = withContext(Dispatchers.IO) { pathsExist(parentIds) }
            return if (available) LocalMapLocation(parentIds, document.id) else null
        }

        // Cloud document: fetch the ancestors and switch to the document's team and space.
        val teamId = document.teamId ?: return null
        val spaceId = document.spaceId ?: return null
        val containerId = document.parentId ?: return null
        val currentTeam = teamRepo.findTeam(teamId) ?: return null
        val parentIds = withContext(Dispatchers.IO) { api.getAncestorIds(containerId) }.toMutableList()
        // The space id is put first so that the chain starts at the space, before the folders
        // returned by the server.
        parentIds.add(0, spaceId)

        // Spaces are refreshed only when this one is not cached, which avoids a network call in
        // the usual case.
        if (spaceRepo.findSpace(spaceId) == null) {
            spaceRepo.refreshSpaces(teamId)
        }
        // Rejects a space whose team differs from the document's team, so the team and the space
        // that get selected always match.
        val currentSpace = spaceRepo.findSpace(spaceId)?.takeIf { it.teamId == teamId } ?: return null

        // If locating was cancelled during the suspending calls above, this stops before the
        // current team and space are changed.
        currentCoroutineContext().ensureActive()
        teamRepo.select(currentTeam)
        spaceRepo.select(currentSpace)

        return CloudMapLocation(parentIds, teamId, document.id)
    }

    fun blockIfQuarantined(document: CloudFile): Boolean {
        return if (quarantineCache.isQuarantined(document.id)) {
            // The notification is sent asynchronously; callers learn the block at once from the
            // return value.
            screenModelScope.launch { coordinator.showQuarantinedNotice() }
            true
        } else {
            false
        }
    }

    override fun getDropdownActions(document: CloudFile): List<DropdownAction> {
        return buildList {
            // The base actions come first, so the actions specific to recents appear after them.
            addAll(super.getDropdownActions(document))
            // Cloud files require the team to be known locally; local files must be under the root directory.
            val teamKnown = document.isCloudFile() && teamRepo.findTeam(document.teamId) != null
            val localByPath = isDocumentUnderLocalRoot(document)
            if (document.isMap && (localByPath || teamKnown)) {
                add(
                    DropdownAction(
                        Res.string.locate_map,
                        Res.drawable.ic_locate,
                        false,
                        onClick = { file -> mainScreenModel.locateMap { resolveMapLocation(file) } }
                    )
                )
            }
            add(
                DropdownAction(
                    Res.string.remove_from_recents,
                    Res.drawable.remove,
                    false,
                    onClick = { runWithLoading { recentRepo.remove(document) } }
                )
            )
        }
    }

    override fun getFixedSort() = RECENTS_SORT

    override fun getSelectionActions(): List<SelectionAction> {
        return buildList {
            add(
                SelectionAction(
                    Res.drawable.delete_selected,
                    {
                        runWithLoading { recentRepo.removeAll(selected.value) }
                    }
                )
            )
        }
    }

    override fun showDocumentFromCloud(): Boolean {
        return true
    }

    @Composable
    override fun supportNavigateBack(): Boolean {
        return false
    }
}
