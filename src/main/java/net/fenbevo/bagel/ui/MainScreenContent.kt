/*
 * Lays out the main screen around a Voyager TabNavigator and wires its actions. MainScreenContent
 * holds the shared pieces: a "new map" action that either opens the choose-folder dialog or
 * creates a blank map and pushes the editor, and an effect that turns a map-location event into a
 * tab switch plus a destination. The other functions are parts for those layouts: a bottom bar
 * that a screen can hide, the expanded side menu with the current list beside it, and the folder
 * step that closes the dialog and resumes the action that waited for a folder. All of them move
 * between lists by setting tabNavigator.current.
 */
package net.fenbevo.bagel.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.tab.CurrentTab
import cafe.adriel.voyager.navigator.tab.TabNavigator
import common.isExpandedLayout
import components.HomeMenuItem
import components.HomeSectionTitle
import icons.icon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import labels.displayName
import localfile.ILocalFileDirService
import location.CloudMapLocation
import location.LocalMapLocation
import location.MapLocationDestination
import model.Space
import model.Team
import model.User
import navigation.pushScreen
import net.fenbevo.bagel.ui.editor.EditorScreen
import net.fenbevo.bagel.ui.home.HomeTab
import net.fenbevo.bagel.ui.home.HomeTabScreenModel
import net.fenbevo.bagel.ui.home.TeamPicker
import net.fenbevo.bagel.ui.list.cloud.CloudDocumentTab
import net.fenbevo.bagel.ui.list.local.LocalFolderTab
import net.fenbevo.bagel.ui.list.shared.SharedTab
import net.fenbevo.bagel.ui.list.trash.TrashTab
import net.fenbevo.bagel.ui.recents.RecentsTab
import net.fenbevo.donut.user.ui.WebLoginActivity
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import picker.FolderPicker
import repository.DocumentRepository
import repository.DriveRepository
import resources.Res
import resources.cloud_section
import resources.ic_folder
import resources.ic_new_map
import resources.ic_shared
import resources.ic_sign_in
import resources.ic_trash
import resources.local_content
import resources.local_section
import resources.new_map
import resources.shared_with_me
import resources.sign_in
import resources.trash

/** The tabs of the bottom (or side) bar. */
private val bagelTabs = listOf<BagelTab>(HomeTab, RecentsTab)

/**
 * The main screen's body: the tabs, in the compact layout (bottom bar) or the expanded one (home
 * menu at the side); "new map" makes a blank map in the local maps folder (asking for the folder
 * first) and opens it; a located map switches to its list.
 */
@Composable
fun MainScreenContent(
    currentIsLoggedIn: Boolean,
    lastItem: Screen,
    navigator: Navigator,
    model: MainScreenModel,
    isLoggedIn: Boolean,
) {
    val homeModel = MainScreen.koinScreenModel<HomeTabScreenModel>()
    val directories = koinInject<ILocalFileDirService>()
    val documents = koinInject<DocumentRepository>()
    val scope = rememberCoroutineScope()
    // Signing in or out changes the teams and spaces.
    LaunchedEffect(isLoggedIn) { runCatching { homeModel.refresh() } }
    // With no local maps folder yet, nothing is created: the dialog asks for one, and
    // HomeSelectLocalFolderDialog is handed this same newMap to run once a folder exists.
    val newMap: () -> Unit = {
        val root = directories.localRootPath.value
        if (root.isEmpty()) {
            homeModel.showSelectLocalFolderDialog()
        } else {
            // Launched in the composition's scope, so leaving the screen before the map exists
            // cancels the push.
            scope.launch {
                // The name is derived from the same root first, then the blank map is created
                // there and handed to the editor.
                val document = documents.createBlankMap(root, documents.newBlankMapName(root))
                // Pushed on the navigator passed in, not on the tab navigator, so the editor takes
                // the place of the tab content rather than becoming a tab.
                navigator.pushScreen(EditorScreen(document))
            }
        }
    }
    // Starts on HomeTab; the layouts below read the tab navigator from here.
    TabNavigator(HomeTab) { tabNavigator ->
        val event = model.mapLocationEvent
        // Runs again for each new mapLocationEvent. Example: a CloudMapLocation while signed out
        // maps to null, so the effect returns without switching tabs, setting a destination or
        // finishing the event.
        LaunchedEffect(event) {
            // Only cloud maps need a signed-in user.
            val tab = when (event) {
                is LocalMapLocation -> LocalFolderTab
                is CloudMapLocation -> CloudDocumentTab.takeIf { currentIsLoggedIn }
                null -> null
            } ?: return@LaunchedEffect
            // Switched first, so the destination's check below already holds when it is made.
            tabNavigator.current = tab
            // event!! holds since null returned above. The destination stays valid only while this
            // tab is current and the top screen is still lastItem; switching tabs or pushing a
            // screen ends it.
            val destination = MapLocationDestination(event!!) { tabNavigator.current == tab && navigator.lastItem == lastItem }
            model.setDestination(destination)
            // The same destination goes to both calls, setDestination first.
            model.finishMapLocation(destination)
        }
        // Both layouts get the same newMap.
        if (isExpandedLayout()) MainScreen.ExpandedLayout(newMap) else MainScreen.CompactLayout(newMap)
        // Given newMap as what to run once a folder is picked.
        MainScreen.HomeSelectLocalFolderDialog(newMap)
        MainScreen.TeamPicker()
    }
}

/** The bottom bar: the tabs and "new map"; a screen may hide it. */
@Composable
fun CompactBottomBar(hideBottomBar: MutableState<Boolean>, content: () -> Unit) {
    // When hidden, nothing of the bar is composed, the new map item included.
    if (hideBottomBar.value) return
    // Must be composed inside a TabNavigator, whose current tab it reads and sets.
    val tabNavigator = cafe.adriel.voyager.navigator.tab.LocalTabNavigator.current
    NavigationBar {
        // Only HomeTab and RecentsTab have items; while another tab shows, none of them is
        // selected.
        bagelTabs.forEach { tab ->
            val options = tab.getBagelOptions()
            NavigationBarItem(
                selected = tabNavigator.current == tab,
                onClick = { tabNavigator.current = tab },
                icon = { Icon(painterResource(options.icon), null) },
                label = { Text(options.title) },
            )
        }
        // Never selected, since it runs content rather than switching tabs.
        NavigationBarItem(
            selected = false,
            onClick = content,
            icon = { Icon(painterResource(Res.drawable.ic_new_map), null) },
            label = { Text(stringResource(Res.string.new_map)) },
        )
    }
}

@Composable
fun CompactTabContent(tabNavigator: TabNavigator, navigator: Navigator) {
    // Both navigators are taken, but only the current tab's content is drawn.
    CurrentTab()
}

/**
 * The expanded layout: the home menu at the side (new map, the team's spaces, shared, local and
 * trash), the chosen list beside it.
 */
@Composable
fun HomeTabContent(
    profileModel: HomeTabScreenModel,
    content: () -> Unit,
    tabNavigator: TabNavigator,
    context: Context,
    folderRepository: ILocalFileDirService,
    scope: CoroutineScope,
    folderPicker: FolderPicker,
    workspaceService: ILocalFileDirService,
    navigator: Navigator,
    userProfile: User?,
    selectedTeam: Team?,
    documentManager: DriveRepository,
    spaces: List<Space>,
    selectedSpace: Space?,
) {
    Row {
        // A fixed 320 dp menu that scrolls on its own; the list takes the rest of the row.
        Column(Modifier.width(320.dp).fillMaxHeight().verticalScroll(rememberScrollState()).padding(16.dp)) {
            HomeMenuItem(stringResource(Res.string.new_map), Res.drawable.ic_new_map, onClick = content)
            Spacer(Modifier.height(16.dp))
            HomeSectionTitle(stringResource(Res.string.cloud_section))
            // With no user profile, the cloud section is a single sign-in item that starts
            // WebLoginActivity.
            if (userProfile == null) {
                HomeMenuItem(stringResource(Res.string.sign_in), Res.drawable.ic_sign_in) {
                    context.startActivity(Intent(context, WebLoginActivity::class.java))
                }
            } else {
                selectedTeam?.let { Text(it.displayName(), Modifier.padding(vertical = 8.dp)) }
                // One item per space; the one whose id matches selectedSpace gets a check mark,
                // and none does when selectedSpace is null.
                spaces.forEach { space ->
                    HomeMenuItem(space.displayName() + if (space.id == selectedSpace?.id) " ✓" else "", space.icon(), showArrow = true) {
                        // Selects the space and shows the cloud list, then refreshes that space in
                        // the background; a failed refresh is dropped by runCatching.
                        profileModel.selectSpace(space)
                        tabNavigator.current = CloudDocumentTab
                        scope.launch { runCatching { documentManager.refresh(space.id) } }
                    }
                }
                HomeMenuItem(stringResource(Res.string.shared_with_me), Res.drawable.ic_shared) { tabNavigator.current = SharedTab }
            }
            Spacer(Modifier.height(16.dp))
            HomeSectionTitle(stringResource(Res.string.local_section))
            HomeMenuItem(stringResource(Res.string.local_content), Res.drawable.ic_folder, showArrow = true) {
                // With a maps folder set, this only switches. Otherwise it asks for one first, and
                // a cancelled pick (null) leaves both tab and folder as they were.
                if (folderRepository.localRootPath.value.isNotEmpty()) {
                    tabNavigator.current = LocalFolderTab
                } else {
                    scope.launch {
                        val folder = folderPicker.pickFolder() ?: return@launch
                        workspaceService.addLocalDir(folder)
                        tabNavigator.current = LocalFolderTab
                    }
                }
            }
            HomeMenuItem(stringResource(Res.string.trash), Res.drawable.ic_trash) { tabNavigator.current = TrashTab }
        }
        // The chosen tab's list, drawn beside the menu.
        CompactTabContent(tabNavigator, navigator)
    }
}

/**
 * The folder chooser of the "choose a folder" dialog: the picked folder becomes the maps folder,
 * the dialog closes, the local list shows and what waited for the folder ([content]) goes on.
 */
suspend fun homeSelectLocalFolder(
    folderPicker: FolderPicker,
    model: HomeTabScreenModel,
    content: () -> Unit,
    folderRepository: ILocalFileDirService,
    tabNavigator: TabNavigator,
) {
    // A cancelled pick returns here, leaving the dialog open and content not run.
    val folder = folderPicker.pickFolder() ?: return
    folderRepository.addLocalDir(folder)
    // The folder is stored before content runs, so newMap, passed as content, finds a non-empty
    // root and creates the map instead of opening the dialog again.
    model.dismissSelectLocalFolderDialog()
    tabNavigator.current = LocalFolderTab
    content()
}
