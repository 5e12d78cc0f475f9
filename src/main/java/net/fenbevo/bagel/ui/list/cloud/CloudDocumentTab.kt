/*
 * Adds a tab whose content is its own Voyager Navigator, starting at CloudRootDocumentScreen, so
 * folder screens pushed inside it stay on this tab's back stack. The tab's title and icon come
 * from string and drawable resources.
 */
package net.fenbevo.bagel.ui.list.cloud

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions
import app.common.Loggable
import navigation.screenKey
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import resources.Res
import resources.cloud_section
import resources.ic_folder

object CloudDocumentTab : Tab, Loggable {
    override val key: String
        get() = screenKey(this)

    @Composable
    override fun Content() {
        // CurrentScreen draws whichever screen is on top of this nested stack.
        Navigator(CloudRootDocumentScreen) {
            CurrentScreen()
        }
    }

    override val options: TabOptions
        @Composable
        get() {
            val title = stringResource(Res.string.cloud_section)
            val icon = painterResource(Res.drawable.ic_folder)
            // remember has no keys, so the options built from the first title and icon are kept
            // until the getter leaves composition.
            return remember { TabOptions(index = 1u, title = title, icon = icon) }
        }
}
