/*
 * Sets up the root Voyager screen: it reads login state, gets a MainScreenModel scoped to the root
 * navigator and creates two bar-visibility flags, then passes rendering to MainScreenContent.
 * CompactLayout and ExpandedLayout are two different shells. The first is a Scaffold with a bottom
 * bar; the second is a Scaffold whose body is HomeTabContent. CompactLayout reads
 * LocalHideBottomBar, which Content provides, so it expects to be composed beneath Content.
 * ExpandedLayout and HomeSelectLocalFolderDialog both request HomeTabScreenModel from this screen,
 * so the dialog state and the team selections come from one model instance.
 */
package net.fenbevo.bagel.ui

import account.isLoggedIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.koin.koinNavigatorScreenModel
import cafe.adriel.voyager.koin.koinScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import cafe.adriel.voyager.navigator.tab.LocalTabNavigator
import dialog.SelectLocalFolderDialog
import kotlinx.coroutines.launch
import layout.LocalHideBottomBar
import layout.LocalHideSideBar
import repository.DriveRepository
import net.fenbevo.bagel.ui.home.HomeTabScreenModel
import net.fenbevo.bagel.ui.user.UserScreenModel
import org.koin.compose.koinInject
import localfile.ILocalFileDirService
import picker.rememberFolderPicker
import navigation.rootNavigator

object MainScreen : Screen {
    @Composable
    fun CompactLayout(content: () -> Unit) {
        val hideBottomBar = LocalHideBottomBar.current
        val navigator = LocalNavigator.currentOrThrow
        val tabNavigator = LocalTabNavigator.current

        // The content lambda goes to the bottom bar, while CompactTabContent picks the body from
        // the current tab and the root-level navigator.
        Scaffold(
            bottomBar = {
                CompactBottomBar(hideBottomBar, content)
            },
        ) {
            CompactTabContent(tabNavigator, navigator)
        }
    }

    @Composable
    fun ExpandedLayout(content: () -> Unit) {
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        val navigator = LocalNavigator.currentOrThrow
        val tabNavigator = LocalTabNavigator.current
        val folderPicker = rememberFolderPicker()
        val folderRepository = koinInject<ILocalFileDirService>()
        // This resolves the same ILocalFileDirService type as folderRepository, and HomeTabContent
        // receives it under a separate parameter.
        val workspaceService = koinInject<ILocalFileDirService>()
        val documentManager = koinInject<DriveRepository>()
        val userModel = koinScreenModel<UserScreenModel>()
        val userProfile by userModel.userProfile.collectAsState()
        val profileModel = koinScreenModel<HomeTabScreenModel>()

        // Each flow is collected with by-delegation, so every emission recomposes this layout and
        // passes fresh values to HomeTabContent.
        val selectedTeam by profileModel.selectedTeam.collectAsState()
        val spaces by profileModel.teamSpaces.collectAsState()
        val selectedSpace by profileModel.selectedSpace.collectAsState()

        Scaffold(
            containerColor = MaterialTheme.colorScheme.surfaceContainer,
        ) {
            HomeTabContent(
                profileModel,
                content,
                tabNavigator,
                context,
                folderRepository,
                scope,
                folderPicker,
                workspaceService,
                navigator,
                userProfile,
                selectedTeam,
                documentManager,
                spaces,
                selectedSpace,
            )
        }
    }

    @Composable
    fun HomeSelectLocalFolderDialog(content: () -> Unit) {
        val model = koinScreenModel<HomeTabScreenModel>()
        val scope = rememberCoroutineScope()
        val tabNavigator = LocalTabNavigator.current
        val folderPicker = rememberFolderPicker()
        val folderRepository = koinInject<ILocalFileDirService>()
        // Dialog visibility lives in the screen model, so it survives recomposition. The selection
        // work runs in the remembered scope and is cancelled if this composable leaves the
        // composition.
        SelectLocalFolderDialog(
            dialogState = model.selectLocalFolderDialogState,
            onSelect = {
                scope.launch {
                    homeSelectLocalFolder(folderPicker, model, content, folderRepository, tabNavigator)
                }
            },
        )
    }

    @Composable
    override fun Content() {
        val isLoggedIn = isLoggedIn()
        // rememberUpdatedState exposes the latest login result as State, so a long-lived lambda or
        // effect holding it reads the current value instead of the one captured when it started.
        val currentIsLoggedIn by rememberUpdatedState(isLoggedIn)
        val navigator = rootNavigator(LocalNavigator.currentOrThrow)
        // Scoped to the root navigator rather than to this screen, so the same model instance is
        // shared while that navigator lives, across the screens pushed onto it.
        val model = navigator.koinNavigatorScreenModel<MainScreenModel>()
        val lastItem = navigator.lastItem

        // Re-run whenever the top screen of the root navigator changes
        LaunchedEffect(lastItem) {
            model.init(navigator)
        }

        // These are remembered MutableStates rather than plain booleans, so descendants that
        // receive them through the locals can flip them and trigger recomposition of the bars.
        val hideBottomBar = remember { mutableStateOf(false) }
        val hideSideBar = remember { mutableStateOf(false) }

        CompositionLocalProvider(
            LocalHideBottomBar provides hideBottomBar,
            LocalHideSideBar provides hideSideBar,
        ) {
            MainScreenContent(currentIsLoggedIn, lastItem, navigator, model, isLoggedIn)
        }
    }
}
