/*
 * Registers the trash as the tab at index 2 of a tab navigator, with a localized title and trash
 * icon, and hosts its own nested navigator that starts on the trash document screen.
 */
package net.fenbevo.bagel.ui.list.trash

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.tab.Tab
import cafe.adriel.voyager.navigator.tab.TabOptions

import common.localizedString

import resources.Res
import resources.trash

import org.jetbrains.compose.resources.painterResource

object TrashTab : Tab {
    override val key: ScreenKey
        get() = super.key
    override val options: TabOptions
        @Composable
        get() {
            val title = localizedString(Res.string.trash)
            val icon = painterResource(Res.drawable.trash)
            // Without keys, remember keeps the options built on first composition, including that
            // first title and icon.
            return remember {
                TabOptions(
                    index = 2u,
                    title = title,
                    icon = icon,
                )
            }
        }

    @Composable
    override fun Content() {
        Navigator(TrashDocumentScreen)
    }
}
