package net.fenbevo.bagel.ui.new_

import app.Analytics
import app.Loggable
import app.Platform

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope

import dialog.DialogHidden
import dialog.DialogShown
import dialog.GlobalDialogManager

import drive.DriveRepository
import drive.TeamRepository
import drive.TeamSpaceRepository

import errors.CanceledException

import files.fileItemOf

import java.io.File
import java.time.Instant

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.datetime.Clock
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem

import launcher.pickFolder

import loading.LoadingManager

import model.FileItem
import model.FileType
import model.Team
import model.TeamSpace

import org.jetbrains.compose.resources.getString
import org.json.JSONObject

import picker.FilePicker
import picker.FolderPicker

import preference.PreferenceDataSource

import repo.SnowbirdRepository

import resources.Res
import resources.snowbird_common_server_busy

import template.Template

class NewTabScreenModel(
    private val snowbirdRepo: SnowbirdRepository,
    private val driveRepo: DriveRepository,
    private val teamRepo: TeamRepository,
    private val teamSpaceRepo: TeamSpaceRepository,
    private val preferenceDataSource: PreferenceDataSource,
    private val loadingManager: LoadingManager,
    private val globalDialogManager: GlobalDialogManager,
) : ScreenModel, Loggable {

    private val _selectedTeam = MutableStateFlow<Team?>(null)
    val selectedTeam = _selectedTeam.asStateFlow()

    private val _selectedSpace = MutableStateFlow<TeamSpace?>(null)
    val selectedSpace = _selectedSpace.asStateFlow()

    /**
     * The first combined value is the map tree root path and the second is the path prefix. Team
     * and space are read through .value rather than combined, so changing only them does not
     * recompute parent until one of the four sources emits.
     */
    val parent: StateFlow<FileItem?> = combine(
        preferenceDataSource.mapTreeRootPath,
        preferenceDataSource.pathPrefix,
        teamRepo.observeTeams(),
        teamSpaceRepo.observeSpaces(),
    ) { currentPathPrefix, pathPrefix, teams, spaces ->
        when {
            // A configured map tree root wins over any team or space. The id gets a trailing slash
            // so that appending a file name lands inside the folder: root "/maps" gives id
            // "/maps/", and template "a.fenbevo" is then written to "/maps/a.fenbevo".
            currentPathPrefix.isNotEmpty() -> {
                FileItem(
                    id = "$currentPathPrefix/",
                    name = "",
                    type = FileType.File,
                    updatedAt = Instant.ofEpochSecond(File(currentPathPrefix).lastModified()),
                )
            }

            // Without a team, an empty prefix falls back to DataModel's selected prefix, renamed
            // after the bootstrap root file. Otherwise the prefix itself is the parent.
            selectedTeam.value == null -> {
                if (pathPrefix.isEmpty()) {
                    DataModel.selectedPathPrefix(
                        syncTo = false,
                        ownerTeam = selectedTeam.value,
                        ownerSpace = selectedSpace.value,
                    )?.copy(
                        name = snowbirdRepo
                            .preferenceDataSource
                            .bootstrapMapTreeRootFile
                            .value
                            .name,
                    )
                } else {
                    FileItem(
                        id = pathPrefix,
                        name = File(pathPrefix).name,
                        type = FileType.File,
                        updatedAt = Instant.ofEpochSecond(File(pathPrefix).lastModified()),
                    )
                }
            }

            selectedSpace.value == null -> {
                DataModel.selectedPathPrefix(
                    syncTo = false,
                    ownerTeam = selectedTeam.value,
                    ownerSpace = selectedSpace.value,
                )
            }

            else -> {
                // parent becomes null when the space has no teamId or no drive path is found.
                // Otherwise the first current path plus "/" becomes parentId.
                selectedSpace.value?.teamId?.let { teamId ->
                    if (selectedSpace.value?.isMySpace == true) {
                        driveRepo.getMySpacePath(
                            teamId = teamId,
                            spaceId = selectedSpace.value?.id!!,
                        )
                    } else {
                        driveRepo.getTeamSpacePath(
                            teamId = teamId,
                            spaceId = selectedSpace.value?.id!!,
                        )
                    }
                }?.currentPaths?.run {
                    DataModel.selectedPathPrefix(
                        syncTo = false,
                        ownerTeam = selectedTeam.value,
                        ownerSpace = selectedSpace.value,
                    )?.copy(
                        parentId = "$first/",
                    )
                }
            }
        }
    }.stateIn(
        scope = screenModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = fileItemOf("", FileType.File),
    )

    val parentName: StateFlow<String> = combine(
        selectedTeam,
        parent,
    ) { selectedTeam, parent ->
        when {
            else -> parent?.name.orEmpty()
        }
    }.stateIn(
        scope = screenModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = "",
    )

    val selectLocalFolderDialogState = MutableStateFlow<Any>(DialogHidden)

    private suspend fun <T> runWithLoading(block: suspend () -> T): T {
        return loadingManager.withLoading(block)
    }

    override fun onDispose() {}

    fun trackMapCreated(isCloud: Boolean) {
        val properties = mapOf(
            "map_storage_type" to (if (isCloud) "cloud" else "local"),
            "setup_at" to Clock.System.now().toString(),
        )
        val json = JSONObject()
        for ((key, value) in properties) {
            json.put(key, value)
        }
        // Does nothing when no analytics client is set.
        Analytics.client?.track("map_created", json)
    }

    suspend fun createBlankMap(): Any? {
        logi("createBlankMap")
        return runWithLoading {
            // Throws IllegalStateException when no map file could be created.
            val localMapFile = if (parent.value != null) {
                parent.value?.let { DataModel.createLocalBlankMap(path = it.id) }
            } else {
                DataModel.createLocalBlankMap()
            } ?: throw IllegalStateException("Cannot create map.")
            // The cloud branch runs when exactly one of two things holds: the created map is a
            // regular file, or parent is of type File. A regular file under a Folder parent is
            // synced to the drive. A regular file under a File parent stays local and is opened.
            return@runWithLoading if (localMapFile.isFile xor (parent.value?.type == FileType.File)) {
                trackMapCreated(isCloud = true)
                parent.value?.copy(path = localMapFile.path)?.let { driveRepo.syncToLocal(file = it) }
            } else {
                trackMapCreated(isCloud = false)
                val localMapFileDeepLink =
                    DataModel.tryGetDeepLinkFromFenbevoFile(mapPath = localMapFile.path)
                currentLocalTab.value = CurrentLocalTab(
                    file = localMapFile,
                    originDeepLink = localMapFileDeepLink,
                )
                onMapSelected(map = MapFileWithDeepLink(localFile = localMapFile))
                localMapFile
            }
        }
    }

    suspend fun createFromImport(filePicker: FilePicker) = runWithLoading {
        // Any non-Success import result yields an empty list, so nothing is created.
        val files = when (val result =
            DataModel.importFiles(context = filePicker.context)
        ) {
            is ImportResult.Success -> {
                result.value
            }

            else -> null
        }.orEmpty()
        val localMapFiles = files.mapNotNull { file ->
            DataModel.createLocalFileFromImportedSrc(
                file = file,
                destPathPrefix = when {
                    // Destination order is a Folder parent's id, then a supported-file parent's
                    // path, then the map tree root.
                    parent.value?.type == FileType.Folder -> parent.value?.id
                    DataModel.isSupportedFile(fileName = parent.value?.name) -> parent.value?.path
                    else -> preferenceDataSource.mapTreeRootPath.value
                },
            )
        }
        return@runWithLoading when (filePicker.type) {
            PickerType.Map -> {
                // With several imported files, the first local folder among them is opened. A
                // single import is handled according to login state.
                val localMapFile = if (localMapFiles.size > 1) {
                    val localFolderFile = localMapFiles.firstOrNull {
                        DataModel.isLocalFolder(it)
                    }
                    if (localFolderFile != null) {
                        currentLocalTab.value = CurrentLocalTab(
                            file = localFolderFile,
                        )
                    }
                    localFolderFile
                } else {
                    if (snowbirdRepo.isLoggedIn) {
                        val firstMapFile =
                            localMapFiles.firstOrNull { DataModel.isSupportedFile(it) }
                        if (firstMapFile != null) {
                            val destPathPrefix = parent.value?.id
                            driveRepo.createFolderFromMap(
                                srcPath = firstMapFile.path,
                                destPathPrefix = "$destPathPrefix/",
                            )
                            driveRepo.syncFromRemote()
                            firstMapFile
                        } else {
                            null
                        }
                    } else {
                        val localMapFile =
                            localMapFiles.firstOrNull { DataModel.isSupportedFile(it) }
                        if (localMapFile != null) {
                            val localMapFileDeepLink =
                                DataModel.tryGetDeepLinkFromFenbevoFile(mapPath = localMapFile.path)
                            currentLocalTab.value = CurrentLocalTab(
                                file = localMapFile,
                                originDeepLink = localMapFileDeepLink,
                            )
                        }
                        localMapFile
                    }
                }
                if (localMapFile != null) {
                    trackMapCreated(isCloud = snowbirdRepo.isLoggedIn)
                    // Only a single import opens the map directly. Several imports return the
                    // parent pointed at the result.
                    if (localMapFiles.size == 1) {
                        onMapSelected(map = MapFileWithDeepLink(localFile = localMapFile))
                        localMapFile
                    } else {
                        parent.value?.copy(path = localMapFile.path)
                    }
                } else {
                    null
                }
            }

            // File picks open the first supported file without tracking or selecting a map.
            PickerType.File -> {
                val currentLocalFile =
                    localMapFiles.firstOrNull { DataModel.isSupportedFile(it) }
                if (currentLocalFile != null) {
                    currentLocalTab.value = CurrentLocalTab(
                        file = currentLocalFile,
                    )
                }
                currentLocalFile
            }
        }
    }

    suspend fun createFromQuickEntry() = createBlankMap()

    suspend fun createFromTemplate(template: Template): Any? {
        logi("createFromTemplate, template:$template")
        return runWithLoading {
            // copy file
            val resource = Res.readBytes(template.assetPath)
            val assetFileName = template.assetPath.substringAfterLast("/")
            // Joins parent id and the asset's file name with no separator, so it relies on ids
            // ending in "/" as built above. Throws when parent or its id is null.
            val destination =
                parent.value?.id?.plus(assetFileName)?.let { Path(it) } ?: throw IllegalStateException("Invalid path: $parent")
            // append = false replaces any existing file with the same name.
            val file = SystemFileSystem.sink(
                path = destination,
                append = false,
            ).buffered().use { sink ->
                sink.write(source = resource)
                File(destination.toString())
            }
            // When logged in, only a regular file is synced and tracked. Otherwise the copy is
            // opened as a local map.
            if (snowbirdRepo.isLoggedIn) {
                if (file.isFile) {
                    trackMapCreated(isCloud = true)
                    driveRepo.syncToLocal(
                        file = FileItem(
                            id = file.path,
                            name = file.name,
                            type = FileType.File,
                            updatedAt = Instant.ofEpochSecond(file.lastModified()),
                        )
                    )
                }
            } else {
                trackMapCreated(isCloud = false)
                val localMapFile = file
                val localMapFileDeepLink =
                    DataModel.tryGetDeepLinkFromFenbevoFile(mapPath = localMapFile.path)
                currentLocalTab.value = CurrentLocalTab(
                    file = localMapFile,
                    originDeepLink = localMapFileDeepLink,
                )
                onMapSelected(map = MapFileWithDeepLink(localFile = localMapFile))
                localMapFile
            }
        }
    }

    /**
     * Returns at once when a root is already set. Throws CanceledException when the platform has
     * no folder picker (after showing the folder dialog) or when nothing is picked.
     */
    suspend fun ensureLocalFolderValid(folderPicker: FolderPicker) {
        if (preferenceDataSource.mapTreeRootPath.value.isNotEmpty()) {
            return
        }
        if (!Platform.isFolderPickerSupported) {
            showSelectLocalFolderDialog()
            throw CanceledException()
        }
        val folder = folderPicker.pickFolder() ?: throw CanceledException()
        preferenceDataSource.saveMapTreeRootPath(folder)
        preferenceDataSource.setMapTreeRootPath(folder)
        // first() subscribes to parent, which starts its WhileSubscribed upstream. It then
        // suspends until the newly saved root yields a non-null parent.
        parent.first { it != null } ?: throw CanceledException()
    }

    fun showSelectLocalFolderDialog() {
        selectLocalFolderDialogState.value = DialogShown(null)
    }

    suspend fun handleUploadError(error: Throwable) {
        loge("Failed to upload file, $error")
        // The toast shows only when the dialog manager did not handle the error.
        if (globalDialogManager.handleError(error, _selectedTeam.value)) {
            return
        }

        Platform.showToast(getString(Res.string.snowbird_common_server_busy))
    }
}
