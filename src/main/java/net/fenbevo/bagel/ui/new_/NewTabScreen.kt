/*
 * Renders a new-tab screen as one LazyColumn holding a pinned header that shows the chosen parent
 * location, a row of three action tiles, and one section per template group. Content gets
 * NewTabScreenModel from Koin, passing a folder picker and a file picker as parameters. The nested
 * composables read the model's parentName and parent state and start its actions from click
 * handlers in a remembered coroutine scope. The header opens the location picker by writing to a
 * LocationPickerState shared through Koin. A folder dialog, driven by the model's
 * selectLocalFolderDialogState, calls createLocalFolder when the user confirms.
 */
package net.fenbevo.bagel.ui.new_

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.isSystemInDarkTheme
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import template.TemplateGroup
import android.content.res.Configuration
import androidx.compose.ui.platform.LocalConfiguration
import dialog.SelectLocalFolderDialog
import kotlin.coroutines.cancellation.CancellationException
import picker.rememberFilePicker
import picker.rememberFolderPicker
import kotlinx.coroutines.launch
import localfile.ILocalFileDirService
import location.LocationPickerState
import app.common.Loggable
import ui.screenPadding
import navigation.screenKey
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import picker.FolderPicker
import resources.Res
import resources.default_parent_name
import resources.ic_new_tab_create
import resources.ic_new_tab_import
import resources.ic_new_tab_service
import resources.ic_parent_selector
import resources.new_tab_create
import resources.new_tab_import
import resources.new_tab_service
import resources.new_tab_title
import template.TemplateRepository
import theme.ItemBorderColor
import theme.itemShape
import theme.outlineColors
import theme.textColors

/**
 * Loggable is only declared here and is not used in the code shown; the screen's identity for
 * navigation comes from the key property below.
 */
class NewTabScreen : Screen, Loggable {

    @Composable
    override fun Content() {
        // These pickers are remembered in this composition and passed as Koin parameters, so they
        // reach the model only when Voyager first builds it for this screen.
        val folderPicker = rememberFolderPicker()
        val filePicker = rememberFilePicker()

        // Voyager's Koin integration keeps one model per screen and type, so later calls in this
        // screen get this same instance.
        val screenModel: NewTabScreenModel = getScreenModel(parameters = { parametersOf(folderPicker, filePicker) })
        Box(modifier = Modifier.fillMaxSize()) {
            NewTabContent(screenModel)
        }

        // The dialog sits outside the Box as a sibling of the list, and it shows or hides
        // according to the model's dialog state.
        NewSelectLocalFolderDialog()
    }

    @Composable
    fun Header(model: NewTabScreenModel) {
        // The LocationPickerState comes from Koin rather than from the model, so whatever shows
        // the picker watches this same object.
        val locationPicker = koinInject<LocationPickerState>()
        // parentName is collected as Compose state, so the label recomposes whenever the model
        // emits a new name.
        val parentName by model.parentName.collectAsState()
        Box(
            modifier = Modifier
                .height(64.dp)
                .fillMaxWidth()
                .background(
                    if (isSystemInDarkTheme()) MaterialTheme.colorScheme.surfaceBright
                    else MaterialTheme.colorScheme.background
                )
                .screenPadding()
        ) {
            Text(
                text = stringResource(Res.string.new_tab_title),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(vertical = 22.dp),
                color = MaterialTheme.colorScheme.textColors.primary,
                style = MaterialTheme.typography.headlineMedium
            )
            // Border and clip come before clickable so the ripple stays inside the rounded item
            // shape, and the inner padding sits inside the clickable area so the whole pill
            // responds to taps.
            Row(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(vertical = 18.dp)
                    .border(1.dp, MaterialTheme.colorScheme.outlineColors.tertiary, MaterialTheme.shapes.itemShape)
                    .clip(MaterialTheme.shapes.itemShape)
                    .clickable {
                        // open the location picker on the current parent
                        val parent = model.parent.value
                        // The parent is written before visible is set, so the picker already holds
                        // the current parent when it appears.
                        locationPicker.parent.value = parent
                        locationPicker.visible.value = true
                    }
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = parentName.takeIf { it.isNotEmpty() } ?: stringResource(Res.string.default_parent_name),
                    modifier = Modifier.padding(horizontal = 4.dp),
                    color = MaterialTheme.colorScheme.textColors.primary,
                    style = MaterialTheme.typography.bodySmall
                )
                Icon(
                    painter = painterResource(Res.drawable.ic_parent_selector),
                    contentDescription = null,
                    modifier = Modifier.size(width = 18.dp, height = 28.dp),
                    tint = MaterialTheme.colorScheme.textColors.primary
                )
            }
        }
    }

    @Composable
    fun TopContent(model: NewTabScreenModel) {
        // currentOrThrow makes this composable usable only inside a Voyager Navigator; the
        // navigator is passed on so the model can move to the next screen.
        val navigator = LocalNavigator.currentOrThrow
        // Work launched in this scope is cancelled when TopContent leaves the composition, and the
        // cancellation then surfaces as a CancellationException.
        val coroutineScope = rememberCoroutineScope()
        // This composable remembers its own pickers and hands them to each model call directly,
        // instead of reusing the ones given to the model at creation.
        val folderPicker = rememberFolderPicker()
        val filePicker = rememberFilePicker()
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            modifier = Modifier.screenPadding(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            NewItem(
                title = stringResource(Res.string.new_tab_create),
                icon = Res.drawable.ic_new_tab_create,
                onClick = {
                    coroutineScope.launch {
                        // The action runs in a launched coroutine so the click handler returns at
                        // once; this@NewTabScreen passes the screen itself, not the Row scope.
                        model.createNew(folderPicker, navigator, this@NewTabScreen)
                    }
                }
            )
            // Only the service tile needs ILocalFileDirService, so it is injected here, next to
            // that tile.
            val workspaceService = koinInject<ILocalFileDirService>()
            NewItem(
                title = stringResource(Res.string.new_tab_service),
                icon = Res.drawable.ic_new_tab_service,
                onClick = {
                    coroutineScope.launch {
                        // The coroutine scope itself is also handed over, so the model can start
                        // more work that is tied to this composition.
                        model.createWithService(
                            folderPicker,
                            workspaceService,
                            coroutineScope,
                            navigator,
                            this@NewTabScreen
                        )
                    }
                }
            )
            NewItem(
                title = stringResource(Res.string.new_tab_import),
                icon = Res.drawable.ic_new_tab_import,
                onClick = {
                    coroutineScope.launch {
                        // Import takes both pickers, while the other two actions take only the
                        // folder picker.
                        model.importFile(folderPicker, filePicker, navigator, this@NewTabScreen)
                    }
                }
            )
        }
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    fun NewTabContent(model: NewTabScreenModel) {
        val folderPicker = rememberFolderPicker()
        val templateRepository = koinInject<TemplateRepository>()
        val templateGroups by templateRepository.templateGroups.collectAsState()
        // Items are placed in the order they are declared: header, action tiles, a divider, then
        // the template section.
        LazyColumn {
            // stickyHeader needs the ExperimentalFoundationApi opt-in and keeps the header at the
            // top of the viewport while the rest scrolls.
            stickyHeader {
                Header(model)
            }
            item {
                TopContent(model)
            }
            item {
                HorizontalDivider()
            }
            TemplateContent(
                templateGroups,
                model,
                folderPicker,
            )
        }
    }

    /**
     * This is a LazyListScope extension and not a composable; it adds list entries to the calling
     * LazyColumn.
     */
    private fun LazyListScope.TemplateContent(
        templateGroups: List<TemplateGroup>,
        screenModel: NewTabScreenModel,
        folderPicker: FolderPicker
    ) {
        item {
            HorizontalDivider()
        }
        item {
            HorizontalDivider()
        }
        // Each template group becomes one lazy item, and an empty templateGroups list leaves only
        // the dividers.
        items(templateGroups) { group ->
            TemplateGroupSection(
                group = group,
                screenModel = screenModel,
                folderPicker = folderPicker
            )
        }
    }

    @Composable
    private fun NewSelectLocalFolderDialog() {
        // The model is requested without parameters, which only works because Voyager returns the
        // model already built by Content for this screen.
        val screenModel = getScreenModel<NewTabScreenModel>()
        val coroutineScope = rememberCoroutineScope()
        val folderPicker = rememberFolderPicker()
        val folderManager = koinInject<ILocalFileDirService>()

        SelectLocalFolderDialog(
            dialogState = screenModel.selectLocalFolderDialogState,
            onSelect = {
                coroutineScope.launch {
                    // createLocalFolder runs in this composable's scope, so closing the dialog's
                    // composition cancels an unfinished creation.
                    screenModel.createLocalFolder(folderPicker, folderManager)
                }
            }
        )
    }

    // Cancelled operations are not reported as upload errors.
    suspend fun handleError(screenModel: NewTabScreenModel, error: Throwable) {
        if (error is CancellationException) {
            return
        }
        // Any other throwable is handed to the model to report as an upload error, and nothing is
        // rethrown.
        screenModel.handleUploadError(error)
    }

    override val key: ScreenKey
        get() = screenKey(this)

    @Composable
    private fun RowScope.NewItem(
        title: String,
        icon: DrawableResource,
        onClick: () -> Unit
    ) {
        // Orientation is read from the current Configuration, so rotating the device recomposes
        // the tiles with the other aspect ratio.
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        Column(
            modifier = Modifier
                .weight(1f)
                .aspectRatio(if (isLandscape) 1.8441558f else 1f)
                .clip(MaterialTheme.shapes.itemShape)
                .background(MaterialTheme.colorScheme.surface)
                .border(1.dp, ItemBorderColor, MaterialTheme.shapes.itemShape)
                .clickable(onClick = onClick),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(16.dp)
                    .size(32.dp),
                tint = MaterialTheme.colorScheme.textColors.primary
            )
            Spacer(
                modifier = Modifier.height(4.dp)
            )
            Text(
                text = title,
                color = MaterialTheme.colorScheme.textColors.primary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }

}
