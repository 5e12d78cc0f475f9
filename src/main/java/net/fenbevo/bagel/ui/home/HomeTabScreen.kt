/*
 * Builds the home tab as a Voyager screen object: Content wraps MainContent in a pane layout, and
 * MainContent renders a scrollable, width-capped column with a cloud section, a local-files
 * section and a trash entry. The cloud section depends on whether a user profile is loaded. With a
 * profile it shows the selected team header, that team's spaces, an optional new-space entry and a
 * shared-items entry. Without one, a single sign-in entry starts WebLoginActivity.
 * HomeTabScreenModel supplies the selected team, its spaces and the state of two dialogs, which
 * MainContent collects as Compose state. The dialogs are composed after the column, and a picked
 * local folder is registered with the directory service before LocalRootFolderScreen is pushed.
 */
package net.fenbevo.bagel.ui.home

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.getScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import coil3.compose.AsyncImage
import app.common.Loggable as Logger
import components.HomeMenuItem
import components.HomePaneLayout
import components.HomeSectionTitle
import dialog.InputDialog
import config.AppConfig
import config.DevicePlatform
import dialog.DialogState
import dialog.SelectLocalFolderDialog
import icons.icon
import kotlinx.coroutines.launch
import labels.displayName
import model.isPersonal
import labels.planLabel
import localfile.ILocalFileDirService
import resources.Res
import resources.cloud_section
import resources.create
import resources.ic_expand
import resources.ic_folder
import resources.ic_new_space
import resources.ic_shared
import resources.ic_sign_in
import resources.ic_trash
import resources.local_content
import resources.local_section
import resources.new_space
import resources.new_space_hint
import resources.new_space_title
import resources.shared_with_me
import resources.sign_in
import resources.trash
import net.fenbevo.bagel.ui.list.cloud.CloudRootDocumentScreen
import net.fenbevo.bagel.ui.list.local.LocalRootFolderScreen
import net.fenbevo.bagel.ui.list.shared.SharedDocumentScreen
import net.fenbevo.bagel.ui.list.trash.TrashDocumentScreen
import net.fenbevo.bagel.ui.user.UserScreenModel
import net.fenbevo.donut.user.ui.WebLoginActivity
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import pane.rememberPaneState
import picker.rememberFolderPicker
import theme.extendedColors
import theme.groupEnd
import theme.groupMiddle

/**
 * 首页内容Tab - 显示Cloud组织列表和本地文件功能
 */
object HomeTabScreen : Screen, Logger {
    /**
     * Screen 内容
     */
    @Composable
    override fun Content() {
        HomeTabContent()
    }

    @Composable
    private fun HomeTabContent() {
        // The pane state is created with rememberPaneState and handed to HomePaneLayout together
        // with two false flags and a minimum content height of HomeContentMinHeight.
        val paneState = rememberPaneState()
        HomePaneLayout(
            Modifier.fillMaxSize(),
            paneState,
            false,
            Modifier.heightIn(min = HomeContentMinHeight),
            false,
        ) {
            MainContent()
        }
    }

    /**
     * 主界面内容 - 显示Cloud组织列表和本地文件选项
     */
    @Composable
    fun MainContent() {
        // The coroutine scope lets the local-content click handler, which cannot suspend itself,
        // run the folder picker and the directory registration in sequence.
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        val navigator = LocalNavigator.currentOrThrow
        val folderPicker = rememberFolderPicker()
        val directoryService = koinInject<ILocalFileDirService>()
        val teamPicker = koinInject<TeamPickerState>()
        // A null profile is what switches the cloud section to the single sign-in entry; any
        // non-null profile shows the team, spaces and shared entries.
        val userProfile by getScreenModel<UserScreenModel>().userProfile.collectAsState()
        val model = getScreenModel<HomeTabScreenModel>()
        val selectedTeam by model.selectedTeam.collectAsState()
        val teamSpaces by model.teamSpaces.collectAsState()
        val scrollState = rememberScrollState()

        // Modifier order matters: fillMaxWidth plus padding takes the full width, then
        // wrapContentWidth centres the content and widthIn caps it at 748dp, so on a wide window
        // the column stays centred and no wider than that.
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .fillMaxWidth()
                .padding(16.dp)
                .wrapContentWidth()
                .widthIn(max = 748.dp)
        ) {
            HomeSectionTitle(stringResource(Res.string.cloud_section))
            Spacer(modifier = Modifier.height(8.dp))

            if (userProfile != null) {
                // selectedTeam is a delegated state property, so it is copied into a local val to
                // allow the null check to smart-cast team for the header below.
                val team = selectedTeam
                if (team != null) {
                    // Header of the selected team; tapping it opens the team picker
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(24.dp, 24.dp, 0.dp, 0.dp))
                            .background(MaterialTheme.colorScheme.surfaceBright)
                            .clickable { teamPicker.visible.value = true }
                            .padding(horizontal = 16.dp, vertical = 17.5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AsyncImage(
                            model = team.avatar,
                            contentDescription = null,
                            modifier = Modifier.size(28.dp)
                        )

                        Spacer(modifier = Modifier.width(12.dp))

                        Column(modifier = Modifier.weight(1f)) {
                            val planLabel = team.planLabel()
                            val displayName = team.displayName()
                            Text(
                                text = displayName,
                                color = MaterialTheme.colorScheme.extendedColors.secondaryContent,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            // The plan label is compared with the literal "Free Plan": that exact
                            // text is drawn in the disabled colour, and every other label uses the
                            // primary colour.
                            Text(
                                text = planLabel,
                                color = if (planLabel != "Free Plan") MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.extendedColors.disabledContent,
                                style = MaterialTheme.typography.labelMedium
                            )
                        }

                        Icon(
                            painterResource(Res.drawable.ic_expand),
                            null,
                            Modifier.size(18.dp, 28.dp),
                            MaterialTheme.colorScheme.extendedColors.secondaryContent
                        )
                    }
                }

                // The index is ignored; every space row is preceded by a 4dp spacer, and an empty
                // list renders no rows.
                teamSpaces.forEachIndexed { _, space ->
                    Spacer(modifier = Modifier.height(4.dp))
                    val title = space.displayName()
                    val icon = space.icon()
                    // A personal team gets groupEnd for its space rows because no new-space row
                    // follows them; otherwise, including when no team is selected, rows use
                    // groupMiddle and the new-space row closes the group with groupEnd.
                    val shape = selectedTeam.let {
                        if (it != null && it.isPersonal()) MaterialTheme.shapes.groupEnd
                        else MaterialTheme.shapes.groupMiddle
                    }
                    // The space is stored on the model before CloudRootDocumentScreen is pushed;
                    // that screen is an object and receives no arguments here.
                    HomeMenuItem(title, icon, shape = shape, showArrow = true) {
                        model.selectSpace(space)
                        navigator.push(CloudRootDocumentScreen)
                    }
                }

                // Only non-personal teams can get new spaces
                selectedTeam.let {
                    // The new-space entry needs a selected team that is not personal; tapping it
                    // only flips the model's dialog state, and NewSpaceDialog below reacts to it.
                    if (it != null && !it.isPersonal()) {
                        Spacer(modifier = Modifier.height(4.dp))
                        HomeMenuItem(
                            stringResource(Res.string.new_space),
                            Res.drawable.ic_new_space,
                            shape = MaterialTheme.shapes.groupEnd
                        ) { model.showNewSpaceDialog() }
                    }
                }

                // The larger 24dp gap visually separates the shared-items entry from the team's
                // space group.
                Spacer(modifier = Modifier.height(24.dp))
                HomeMenuItem(
                    stringResource(Res.string.shared_with_me),
                    Res.drawable.ic_shared
                ) { navigator.push(SharedDocumentScreen) }
            } else {
                // Signed-out users get one entry that starts WebLoginActivity with an explicit
                // intent built from the composition's Android context.
                HomeMenuItem(
                    stringResource(Res.string.sign_in),
                    Res.drawable.ic_sign_in
                ) { context.startActivity(Intent(context, WebLoginActivity::class.java)) }
            }

            Spacer(modifier = Modifier.height(8.dp))
            HomeSectionTitle(stringResource(Res.string.local_section))
            Spacer(modifier = Modifier.height(8.dp))
            HomeMenuItem(
                stringResource(Res.string.local_content),
                Res.drawable.ic_folder,
                showArrow = true
            ) {
                // There are three cases. If a local root path is already set, the folder screen
                // opens directly. On Android with no root, the model opens the select-folder
                // dialog. On other platforms the system folder picker runs immediately.
                if (directoryService.localRootPath.value.isNotEmpty()) {
                    navigator.push(LocalRootFolderScreen)
                } else if (AppConfig.platform == DevicePlatform.Android) {
                    model.showSelectLocalFolderDialog()
                } else {
                    // No local root yet: let the user pick one
                    scope.launch {
                        // A null result means the picker returned no folder, and the coroutine
                        // ends without navigating; the folder is added to the directory service
                        // before the push.
                        val folder = folderPicker.pickFolder() ?: return@launch
                        directoryService.addLocalDir(folder)
                        navigator.push(LocalRootFolderScreen)
                    }
                }
            }

            Spacer(modifier = Modifier.height(28.dp))
            HomeMenuItem(
                stringResource(Res.string.trash),
                Res.drawable.ic_trash
            ) { navigator.push(TrashDocumentScreen) }
        }

        // Both dialogs are composed on every pass outside the scrolling column, so they do not
        // scroll with the menu and appear or hide as the model's dialog state changes.
        NewSpaceDialog(model)
        HomeSelectLocalFolderDialog(model)
    }

    @Composable
    fun NewSpaceDialog(screenModel: HomeTabScreenModel) {
        // The dialog only exists in composition while the state is DialogState.Open, so the
        // remembered spaceName is dropped on close and starts empty each time it reopens.
        val dialogState by screenModel.newSpaceDialogState.collectAsState()
        if (dialogState is DialogState.Open) {
            var spaceName by remember { mutableStateOf(TextFieldValue()) }
            val title = stringResource(Res.string.new_space_title)
            val hint = stringResource(Res.string.new_space_hint)
            val confirmText = stringResource(Res.string.create)
            // Confirming closes the dialog first and then passes the raw field text to newSpace,
            // unchanged and even when it is empty.
            InputDialog(
                title = title,
                onDismiss = { screenModel.dismissNewSpaceDialog() },
                message = hint,
                confirmText = confirmText,
                value = spaceName,
                onValueChange = { spaceName = it },
                onConfirm = {
                    screenModel.dismissNewSpaceDialog()
                    screenModel.newSpace(spaceName.text)
                },
            )
        }
    }

    @Composable
    private fun HomeSelectLocalFolderDialog(screenModel: HomeTabScreenModel) {
        val scope = rememberCoroutineScope()
        val navigator = LocalNavigator.currentOrThrow
        val folderPicker = rememberFolderPicker()
        val directoryService = koinInject<ILocalFileDirService>()
        // The dialog is dismissed only after a folder was picked and registered; if the picker
        // returns null the coroutine exits early and the dialog stays open.
        SelectLocalFolderDialog(screenModel.selectLocalFolderDialogState) {
            scope.launch {
                val folder = folderPicker.pickFolder() ?: return@launch
                directoryService.addLocalDir(folder)
                screenModel.dismissSelectLocalFolderDialog()
                navigator.push(LocalRootFolderScreen)
            }
        }
    }
}
