/*
 * Supplies the recents tab's options for the tab bar and for the app, and hosts its content in a
 * nested navigator whose first screen is RecentsTabScreen, so navigation inside this tab keeps its
 * own stack.
 */
package net.fenbevo.bagel.ui.recents

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.Navigator
import net.fenbevo.bagel.ui.BagelTab
import app.BagelOptions
import cafe.adriel.voyager.navigator.tab.TabOptions
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import resources.Res
import resources.recents

object RecentsTab : BagelTab {
    override val options: TabOptions
        @Composable
        get() {
            val title = stringResource(Res.string.recents)
            val icon = painterResource(Res.drawable.recents)
            // remember has no keys, so the options built on first composition, with that title and
            // icon, are kept afterwards; index 4u sets the tab's position.
            return remember { TabOptions(index = 4u, title = title, icon = icon) }
        }

    @Composable
    override fun Content() {
        Navigator(RecentsTabScreen)
    }

    @Composable override fun getBagelOptions(): BagelOptions {
        val title = stringResource(Res.string.recents)
        // The title is read once, so later changes do not rebuild these options.
        return remember {
            BagelOptions(
                title,
                Res.drawable.recents,
            )
        }
    }
}
