/*
 * Declares the shared tab at index 3 with a localized title and icon. It hosts its own Navigator
 * rooted at SharedDocumentScreen, so the list screen lives inside this tab's navigation stack.
 */
package net.fenbevo.bagel.ui.list.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import resources.Res
import resources.ic_shared
import resources.shared

data object SharedTab : Tab {

    override val options: TabOptions
        @Composable
        get() {
            val title = stringResource(Res.string.shared)
            val icon = painterResource(Res.drawable.ic_shared)
            // remember has no keys, so the options built on first composition keep that title and
            // icon for as long as this composition lasts.
            return remember { TabOptions(index = 3u, title = title, icon = icon) }
        }

    @Composable
    override fun Content() {
        Navigator(SharedDocumentScreen)
    }
}
