/*
 * Defines the local-files tab as a singleton that supplies its title and folder icon and hosts its
 * own navigation stack.
 */
package net.fenbevo.bagel.ui.list.local

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import resources.Res
import resources.folder
import resources.local_files
import app.common.Loggable

object LocalFolderTab : Tab, Loggable {

    /**
     * Tab position is 0 and is fixed.
     */
    override val options: TabOptions
        @Composable
        get() {
            val title = stringResource(Res.string.local_files)
            val icon = painterResource(Res.drawable.folder)
            // Created once; later title or icon changes are not picked up.
            return remember { TabOptions(index = 0u, title = title, icon = icon) }
        }

    @Composable
    override fun Content() {
        // A nested Navigator starts at LocalRootFolderScreen and renders whichever screen is on
        // top, so folder navigation stays inside this tab.
        Navigator(LocalRootFolderScreen) {
            CurrentScreen()
        }
    }
}
