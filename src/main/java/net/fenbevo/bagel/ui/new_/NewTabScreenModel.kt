package net.fenbevo.bagel.ui.new_

import analytics.AnalyticsRegistry
import config.AppConfig
import app.common.Loggable

import cafe.adriel.voyager.core.model.ScreenModel
import cafe.adriel.voyager.core.model.screenModelScope
import cafe.adriel.voyager.navigator.Navigator

import coordinator.Coordinator

import dialog.DialogState

import java.io.File

import kotlin.coroutines.cancellation.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock

import loading.LoadingManager

import localfile.ILocalFileDirService

import model.CloudFile
import model.isLocalFile

import net.fenbevo.bagel.ui.editor.EditorScreen

import org.jetbrains.compose.resources.getString

import picker.FilePicker
import picker.FolderPicker

import preference.PreferenceDataSource

import repository.DocumentRepository
import repository.DriveRepository
import repository.TeamRepository
import repository.TeamSpaceRepository
import repository.UserRepository

import resources.Res
import resources.new_folder
import resources.snowbird_common_server_busy

import template.Template
import template.TemplateRepository
import template.readSheet

/** NewMapScreen's model: the same job (a new map, folder, import or template's map). */
typealias NewMapScreenModel = NewTabScreenModel

class NewTabScreenModel(
    private val snowbirdRepo: UserRepository,
    private val driveRepo: DriveRepository,
    private val teamRepo: TeamRepository,
    private val teamSpaceRepo: TeamSpaceRepository,
    private val preferenceDataSource: PreferenceDataSource,
    private val loadingManager: LoadingManager,
    private val globalDialogManager: Coordinator,
    private val documents: DocumentRepository,
    private val templates: TemplateRepository,
) : ScreenModel, Loggable {

    val templateGroups = templates.templateGroups

    /** A map just made by a template tap of NewMapScreen, for it to open. */
    val opened = MutableStateFlow<CloudFile?>(null)

    // The team and space chosen on the home screen.
    val selectedTeam = teamRepo.selectedTeam

    val selectedSpace = teamSpaceRepo.selectedSpace

    /**
     * Where a new map goes: the local maps folder when one is configured, else the root folder of
     * the selected space (signed in), else nothing until a local folder is chosen.
     */
    val parent: StateFlow<CloudFile?> = combine(
        preferenceDataSource.rootDirectory.state,
        snowbirdRepo.session,
        selectedTeam,
        selectedSpace,
    ) { rootDirectory, session, team, space ->
        when {
            // A configured map tree root wins over any team or space.
            rootDirectory.isNotEmpty() -> {
                CloudFile(
                    id = rootDirectory,
                    name = File(rootDirectory).name,
                    parentId = null,
                    isFolder = true,
                )
            }

            session == null || team == null || space == null -> null

            else -> CloudFile(id = space.id, name = space.name, parentId = null, isFolder = true, teamId = space.teamId, spaceId = space.id)
        }
    }.stateIn(
        scope = screenModelScope,
        started = SharingStarted.Eagerly,
        initialValue = null,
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

    val selectLocalFolderDialogState = MutableStateFlow<DialogState>(DialogState.Idle)

    private suspend fun <T> runWithLoading(block: suspend () -> T): T {
        return loadingManager.withLoading(block)
    }

    override fun onDispose() {}

    fun trackMapCreated(isCloud: Boolean) {
        val properties = mapOf(
            "map_storage_type" to (if (isCloud) "cloud" else "local"),
            "setup_at" to Clock.System.now().toString(),
        )
        // Does nothing when no analytics client is set.
        AnalyticsRegistry.client.value?.track("map_created", properties)
    }

    /** The folder to create in; asks for a local folder (and cancels) when there is none. */
    private suspend fun target(folderPicker: FolderPicker): CloudFile {
        ensureLocalFolderValid(folderPicker)
        return parent.value ?: throw CancellationException()
    }

    /** Makes a map with [create] in the folder to create in and opens it; errors go to [onError]. */
    private suspend fun open(folderPicker: FolderPicker, navigator: Navigator, onError: suspend (Throwable) -> Unit, create: suspend (CloudFile) -> CloudFile?) {
        try {
            create(target(folderPicker))?.let { navigator.push(EditorScreen(it)) }
        } catch (error: Throwable) {
            onError(error)
        }
    }

    /** A blank map in the parent folder, opened in the editor. */
    suspend fun createNew(folderPicker: FolderPicker, navigator: Navigator, screen: NewTabScreen) =
        open(folderPicker, navigator, { screen.handleError(this, it) }) { createBlankMap(it) }

    /**
     * A blank map in a folder of another storage service (a documents provider): the folder picked
     * becomes the maps folder.
     */
    suspend fun createWithService(
        folderPicker: FolderPicker,
        workspaceService: ILocalFileDirService,
        scope: CoroutineScope,
        navigator: Navigator,
        screen: NewTabScreen,
    ) {
        val folder = folderPicker.pickFolder() ?: return
        workspaceService.addLocalDir(folder)
        scope.launch { createNew(folderPicker, navigator, screen) }
    }

    suspend fun importFile(folderPicker: FolderPicker, filePicker: FilePicker, navigator: Navigator, screen: NewTabScreen) =
        open(folderPicker, navigator, { screen.handleError(this, it) }) { createFromImport(it, filePicker) }

    suspend fun createFromTemplate(template: Template, folderPicker: FolderPicker, navigator: Navigator) =
        open(folderPicker, navigator, { NewMapScreen.handleError(this, it) }) { createFromTemplate(it, template) }

    // NewMapScreen's actions: the same, its errors reported through NewMapScreen.handleError.
    suspend fun createBlankMap(folderPicker: FolderPicker, navigator: Navigator) =
        open(folderPicker, navigator, { NewMapScreen.handleError(this, it) }) { createBlankMap(it) }

    suspend fun importFile(folderPicker: FolderPicker, filePicker: FilePicker, navigator: Navigator) =
        open(folderPicker, navigator, { NewMapScreen.handleError(this, it) }) { createFromImport(it, filePicker) }

    /** A new folder in the parent; back to the list, which shows it. */
    suspend fun createFolder(folderPicker: FolderPicker, navigator: Navigator) =
        open(folderPicker, navigator, { NewMapScreen.handleError(this, it) }) { parent ->
            val name = getString(Res.string.new_folder)
            runWithLoading { if (parent.isLocalFile()) documents.newFolder(parent.id, name) else driveRepo.createFolder(parent.id, name) }
            navigator.pop()
            null
        }

    /** A template tap of NewMapScreen: the map is made in the background, then [opened]. */
    fun createFromTemplate(template: Template, folderPicker: FolderPicker) {
        screenModelScope.launch {
            try {
                opened.value = createFromTemplate(target(folderPicker), template)
            } catch (error: Throwable) {
                NewMapScreen.handleError(this@NewTabScreenModel, error)
            }
        }
    }

    suspend fun loadTemplateGroups() = runCatching { templates.refresh() }.onFailure { loge("Templates not loaded", it) }

    /** Loads the teams, so that the selected space's root can be the parent. */
    suspend fun loadParent() {
        if (snowbirdRepo.session.value != null) runCatching { teamRepo.refresh() }
    }

    suspend fun purchasedPage(page: Int) = templates.purchasedPage(page)

    suspend fun createBlankMap(parent: CloudFile): CloudFile {
        logi("createBlankMap")
        return runWithLoading {
            // Throws IllegalStateException when no map file could be created.
            val mapFile = if (parent.isLocalFile()) {
                documents.createBlankMap(parent.id, documents.newBlankMapName(parent.id))
            } else {
                driveRepo.createBlankMap(parent.id)
            } ?: throw IllegalStateException("Cannot create map.")
            trackMapCreated(isCloud = !parent.isLocalFile())
            mapFile
        }
    }

    private suspend fun listing(parent: CloudFile): List<CloudFile> {
        val folders = if (parent.isLocalFile()) documents else driveRepo
        folders.refresh(parent.id)
        return folders.observeDocuments(parent.id).first()
    }

    /** Copies the picked files into the parent; the map to open when one map was picked. */
    suspend fun createFromImport(parent: CloudFile, filePicker: FilePicker) = runWithLoading {
        val known = listing(parent).map { it.id }.toSet()
        if (parent.isLocalFile()) documents.import(filePicker, parent.id) else driveRepo.upload(parent.id, filePicker)
        val added = listing(parent).filter { it.id !in known && it.isMap }
        if (added.isNotEmpty()) trackMapCreated(isCloud = !parent.isLocalFile())
        // Only a single import opens the map directly.
        added.singleOrNull()
    }

    suspend fun createFromQuickEntry(parent: CloudFile) = createBlankMap(parent)

    suspend fun createFromTemplate(parent: CloudFile, template: Template): CloudFile {
        logi("createFromTemplate, template:$template")
        return runWithLoading {
            val sheet = template.readSheet()
            val name = template.name
            val file = if (parent.isLocalFile()) {
                documents.createBlankMap(parent.id, documents.newBlankMapName(parent.id, name)) { it.initFromSheet(sheet) }
            } else {
                driveRepo.createBlankMap(parent.id, name) { it.initFromSheet(sheet) } ?: throw IllegalStateException("Cannot create map.")
            }
            trackMapCreated(isCloud = !parent.isLocalFile())
            file
        }
    }

    /**
     * Returns at once when a parent is known. Otherwise shows the folder dialog and throws
     * CancellationException; the dialog's confirm picks the folder (createLocalFolder).
     */
    suspend fun ensureLocalFolderValid(folderPicker: FolderPicker) {
        if (parent.value != null) {
            return
        }
        showSelectLocalFolderDialog()
        throw CancellationException()
    }

    /** The folder dialog's confirm: the picked folder becomes the maps folder. */
    suspend fun createLocalFolder(folderPicker: FolderPicker, folderManager: ILocalFileDirService) {
        val folder = folderPicker.pickFolder() ?: return
        folderManager.addLocalDir(folder)
        selectLocalFolderDialogState.value = DialogState.Idle
    }

    /** NewMapScreen's folder dialog: the picked folder becomes the maps folder. */
    suspend fun selectLocalFolder(folderPicker: FolderPicker, preferences: PreferenceDataSource) {
        val folder = folderPicker.pickFolder() ?: return
        preferences.rootDirectory.set(folder)
        selectLocalFolderDialogState.value = DialogState.Idle
    }

    fun showSelectLocalFolderDialog() {
        selectLocalFolderDialogState.value = DialogState.Open(null)
    }

    suspend fun handleUploadError(error: Throwable) {
        loge("Failed to upload file, $error")
        // The toast shows only when the dialog manager did not handle the error.
        if (globalDialogManager.handleError(error, selectedTeam.value)) {
            return
        }

        AppConfig.showMessage(getString(Res.string.snowbird_common_server_busy))
    }
}
