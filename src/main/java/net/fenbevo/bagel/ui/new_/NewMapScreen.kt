/*
 * Builds the screen for starting a new map: a fixed header with a back button and a parent-folder
 * chip, then one scrolling list with the title, a row of action tiles and the template groups, and
 * a progress bar over the top while work runs. Every action goes to the NewMapScreenModel that
 * Content gets once from the root navigator's Koin scope, so the content, the header and the
 * local-folder dialog share one model and its flows. Results come back through those flows: opened
 * pushes the editor, parentName relabels the chip, and selectLocalFolderDialogState opens the
 * dialog. handleError routes failures either to that dialog or to the model's upload error
 * handling.
 */
package net.fenbevo.bagel.ui.new_

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.annotation.ExperimentalVoyagerApi
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.stack.StackEvent
import cafe.adriel.voyager.koin.koinNavigatorScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.transitions.ScreenTransition
import dialog.SelectLocalFolderDialog
import kotlin.coroutines.cancellation.CancellationException
import location.LocationPickerState
import dialog.DialogState
import loading.LoadingManager
import net.fenbevo.bagel.ui.editor.EditorScreen
import kotlinx.coroutines.launch
import app.common.Loggable
import navigation.screenKey
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import picker.FolderPicker
import picker.rememberFilePicker
import picker.rememberFolderPicker
import navigation.rootNavigator
import preference.PreferenceDataSource
import resources.Res
import resources.ic_arrow_drop_down
import resources.ic_back
import resources.ic_import_file
import resources.ic_new_folder
import resources.ic_new_map
import resources.import_file
import resources.new_blank_map
import resources.new_folder
import resources.new_map
import resources.root_folder
import template.TemplateGroup
import template.TemplateGroupItem
import theme.ItemBorderColor
import theme.StandardEasing
import theme.borderColors
import theme.cardBackground
import theme.textColors
import theme.tile
import ui.isCompactScreen
import ui.screenContentPadding
import ui.screenPadding

/**
 * A single object serves as the screen, its own transition and its logger, so every entry into
 * this screen shares one instance and one key.
 */
@OptIn(ExperimentalVoyagerApi::class)
object NewMapScreen : ScreenTransition, Screen, Loggable {

    /**
     * Shared by enter and exit so the slide in and the slide out both run 300 ms with the same
     * easing.
     */
    private val slideSpec = tween<IntOffset>(
        durationMillis = 300,
        easing = StandardEasing
    )

    /**
     * Shows a back button at the start and, pushed to the far end by a weighted spacer, a bordered
     * chip naming the parent folder; tapping the chip starts a folder pick.
     */
    @Composable
    fun Header(model: NewMapScreenModel) {
        // This is the navigator the screen is drawn in, not the root one that Content uses for the
        // model, so back pops only this level.
        val router = LocalNavigator.currentOrThrow

        // The picker state comes from Koin; this method only starts a pick with the current parent
        // and does not read the answer itself.
        val parentFolderPicker = koinInject<LocationPickerState>()

        // Collected as state so the chip's label redraws whenever the model changes the parent
        // name.
        val parent by model.parentName.collectAsState()

        // Compact screens get a 56 dp bar with 8 dp top padding; larger ones get 64 dp with 16 dp.
        Row(
            modifier = Modifier
                .height(
                    if (isCompactScreen())
                        56.dp
                    else
                        64.dp
                )
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .then(
                    Modifier
                        .screenPadding()
                        .padding(
                            top =
                                if (isCompactScreen())
                                    8.dp
                                else
                                    16.dp
                        )
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = {
                    router.pop()
                },
                modifier = Modifier
                    .size(40.dp)
            ) {
                Icon(
                    painter = painterResource(Res.drawable.ic_back),
                    contentDescription = null
                )
            }

            Spacer(
                modifier = Modifier
                    .weight(1f)
            )

            // Clip comes before clickable so the ripple stays inside the tile shape, and padding
            // comes after it so the padded area also takes taps.
            Row(
                modifier = Modifier
                    .border(1.dp, MaterialTheme.colorScheme.borderColors.outline, MaterialTheme.shapes.tile)
                    .clip(MaterialTheme.shapes.tile)
                    .clickable {
                        // Reads the parent's current value at tap time rather than the collected
                        // display name, so the picker starts from the model's actual parent.
                        parentFolderPicker.pick(model.parent.value)
                    }
                    .padding(
                        horizontal = 12.dp,
                        vertical = 4.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An empty name becomes null and falls back to the root-folder label: "" shows the
                // root_folder string, while "Trips" shows "Trips".
                Text(
                    text = parent.ifEmpty { null } ?: stringResource(Res.string.root_folder),
                    modifier = Modifier
                        .padding(horizontal = 4.dp),
                    color = MaterialTheme.colorScheme.textColors.primary,
                    style = MaterialTheme.typography.labelLarge
                )

                Icon(
                    painter = painterResource(Res.drawable.ic_arrow_drop_down),
                    contentDescription = null,
                    modifier = Modifier
                        .size(width = 18.dp, height = 28.dp),
                    tint = MaterialTheme.colorScheme.textColors.primary
                )
            }
        }
    }

    /**
     * A tappable card tile with a 28 dp icon and a title 12 dp apart; TopContent uses it for each
     * of its actions.
     */
    @Composable
    fun NewItem(title: String, icon: DrawableResource, onClick: () -> Unit) {
        val shape = MaterialTheme.shapes.tile
        Row(
            modifier = Modifier
                .clip(shape)
                .background(MaterialTheme.colorScheme.cardBackground)
                .border(1.dp, ItemBorderColor, MaterialTheme.shapes.tile)
                .clickable(onClick = onClick)
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .size(28.dp),
                tint = MaterialTheme.colorScheme.textColors.primary
            )

            Text(
                text = title,
                color = MaterialTheme.colorScheme.textColors.primary,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }

    /**
     * Lays out the screen, starts the model's loads, follows the opened flow into the editor and
     * overlays the progress bar.
     */
    @Composable
    private fun NewMapContent(model: NewMapScreenModel) {
        // This picker is handed to template creation; TopContent and the dialog each remember
        // their own.
        val folderPicker = rememberFolderPicker()

        val templateGroups by model.templateGroups.collectAsState()

        val loadingManager = koinInject<LoadingManager>()
        val navigator = LocalNavigator.currentOrThrow
        val opened by model.opened.collectAsState()
        // A template's map, once made, opens in the editor.
        LaunchedEffect(opened) {
            // Opened is cleared before the push. The model outlives this composable, so a value
            // left set would push the editor again when the screen comes back into composition.
            opened?.let { model.opened.value = null; navigator.push(EditorScreen(it)) }
        }

        // Keyed on Unit, this runs once each time the content enters composition.
        LaunchedEffect(Unit) {
            model.loadTemplateGroups()
        }
        // A separate effect gets its own coroutine, so the parent loads without waiting for the
        // template groups.
        LaunchedEffect(Unit) {
            model.loadParent()
        }

        Scaffold(
            containerColor = MaterialTheme.colorScheme.surface
        ) { paddingValues ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    Header(model)

                    // The header sits above this list, so only the title, the action row and the
                    // templates scroll.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                    ) {
                        item {
                            Title()
                        }
                        item {
                            TopContent(model)
                        }
                        TemplateContent(
                            templateGroups = templateGroups,
                            screenModel = model,
                            folderPicker = folderPicker
                        )
                    }
                }

                // Counts the operations the loading manager reports as running; the bar is visible
                // whenever that count is above zero.
                val running by loadingManager.count.collectAsState()

                // The bar shows while any import, upload or creation runs. It is placed after
                // the Column in the Box, so it draws over the top edge of the header.
                AnimatedVisibility(
                    visible = running > 0,
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter)
                ) {
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                    )
                }
            }
        }
    }

    /**
     * Shows the local-folder dialog driven by the model's dialog state; its confirm action runs
     * selectLocalFolder in a scope tied to this composable.
     */
    @Composable
    private fun NewSelectLocalFolderDialog(model: NewMapScreenModel) {
        val scope = rememberCoroutineScope()
        // This picker is remembered separately from the one in NewMapContent, though both are used
        // with the same model.
        val folderPicker = rememberFolderPicker()
        val preferences = koinInject<PreferenceDataSource>()
        val selectLocalFolderDialogState = model.selectLocalFolderDialogState
        SelectLocalFolderDialog(selectLocalFolderDialogState) {
            scope.launch {
                model.selectLocalFolder(folderPicker, preferences)
            }
        }
    }

    /**
     * Not a composable itself: it adds list items to the caller's LazyColumn. First a 16 dp spacer
     * and a divider, then one item for each template group.
     */
    fun LazyListScope.TemplateContent(
        templateGroups: List<TemplateGroup>,
        screenModel: NewMapScreenModel,
        folderPicker: FolderPicker
    ) {
        item {
            Spacer(
                modifier = Modifier
                    .height(16.dp)
            )
        }

        item {
            HorizontalDivider()
        }

        // No key is given, so each group's item is tracked by its position in the list.
        items(templateGroups) { group ->
            TemplateGroupItem(
                group = group,
                onTemplateClick = { template ->
                    screenModel.createFromTemplate(template, folderPicker)
                }
            )
        }
    }

    /**
     * Shows the large "new map" heading. On compact screens it gets 22 dp above and 14 dp below;
     * otherwise it gets 16 dp on each side.
     */
    @Composable
    fun Title() {
        val title =
            stringResource(Res.string.new_map)

        Text(
            text = title,
            modifier = Modifier
                .screenPadding()
                .then(
                    if (isCompactScreen())
                        Modifier.padding(start = 4.dp, top = 22.dp, end = 4.dp, bottom = 14.dp)
                    else
                        Modifier.padding(horizontal = 4.dp, vertical = 16.dp)
                ),
            color = MaterialTheme.colorScheme.textColors.primary,
            style = MaterialTheme.typography.headlineMedium
        )
    }

    /**
     * A horizontal row of three action tiles. Each tile launches its model call in the coroutine
     * scope remembered here, passing the pickers and the navigator that the call may need.
     */
    @Composable
    fun TopContent(model: NewMapScreenModel) {
        val navigator = LocalNavigator.currentOrThrow
        // The scope belongs to this list item, so work launched from it is cancelled if the item
        // leaves composition.
        val scope = rememberCoroutineScope()
        val folderPicker = rememberFolderPicker()
        val filePicker = rememberFilePicker()

        LazyRow(
            contentPadding = screenContentPadding(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                NewItem(stringResource(Res.string.new_blank_map), Res.drawable.ic_new_map) {
                    scope.launch {
                        model.createBlankMap(folderPicker, navigator)
                    }
                }
            }
            item {
                NewItem(stringResource(Res.string.new_folder), Res.drawable.ic_new_folder) {
                    scope.launch {
                        model.createFolder(folderPicker, navigator)
                    }
                }
            }
            item {
                NewItem(stringResource(Res.string.import_file), Res.drawable.ic_import_file) {
                    scope.launch {
                        model.importFile(folderPicker, filePicker, navigator)
                    }
                }
            }
        }
    }

    /**
     * The model is taken from the root navigator, so the same instance serves NewMapContent and
     * the dialog. It also stays alive while this screen's own navigator changes.
     */
    @Composable
    override fun Content() {
        val navigator = rootNavigator(LocalNavigator.currentOrThrow)

        val model = navigator.koinNavigatorScreenModel<NewMapScreenModel>()

        NewMapContent(model)

        NewSelectLocalFolderDialog(model)
    }

    /**
     * A pop that reveals this screen shows it without animation. Any other stack event slides it
     * in from the right, where an initial offset equal to the full width starts it just off
     * screen.
     */
    override fun enter(lastEvent: StackEvent): EnterTransition =
        when (lastEvent) {
            StackEvent.Pop -> EnterTransition.None

            else ->
                slideInHorizontally(
                    animationSpec = slideSpec
                ) { it }
        }

    /**
     * Only a pop slides this screen out to the right; for every other event it returns null and
     * supplies no exit transition of its own.
     */
    override fun exit(lastEvent: StackEvent): ExitTransition? =
        when (lastEvent) {
            StackEvent.Pop ->
                slideOutHorizontally(
                    animationSpec = slideSpec
                ) { it }

            else -> null
        }

    /**
     * The key comes from the shared screenKey helper applied to this object, so every push of the
     * screen carries the same key.
     */
    override val key: ScreenKey
        get() = screenKey(this)

    /**
     * Returns -1 when the last event was a pop and 1 otherwise.
     */
    override fun zIndex(lastEvent: StackEvent): Float =
        if (lastEvent == StackEvent.Pop)
            -1f
        else
            1f

    /**
     * Cancellation ends here silently. An inaccessible folder opens the local-folder dialog with
     * the error and returns. Every other error falls through to handleUploadError.
     */
    suspend fun handleError(
        screenModel: NewMapScreenModel,
        error: Throwable
    ) {
        when (error) {
            is CancellationException -> return
            // The maps folder's access was lost: the folder dialog asks for it again.
            is SecurityException -> {
                val selectLocalFolderDialogState =
                    screenModel.selectLocalFolderDialogState

                // Opening this state with the error is what makes NewSelectLocalFolderDialog,
                // which reads the same state, appear.
                selectLocalFolderDialogState.value = DialogState.Open(error)
                return
            }

            else -> Unit
        }

        screenModel.handleUploadError(error)
    }
}
