package net.fenbevo.bagel.ui.list.cloud

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import icons.cloudTabIcon
import images.rememberTabIcon
import logging.Loggable
import strings.cloudTabTitle
import tabs.tabKey
import text.localizedString

object CloudDocumentTab : Tab, Loggable {
    override val key: String
        get() = tabKey(this)

    @Composable
    override fun Content() {
        // This tab owns its own screen stack, which starts at CloudRootDocumentScreen.
        Navigator(CloudRootDocumentScreen) {
            CurrentScreen()
        }
    }

    override val options: TabOptions
        @Composable
        get() {
            val title = localizedString(cloudTabTitle())
            val icon = rememberTabIcon(cloudTabIcon())
            // Remember has no keys, so TabOptions keeps the first title and icon even if later
            // compositions produce different ones.
            return remember { TabOptions(title, icon) }
        }
}
