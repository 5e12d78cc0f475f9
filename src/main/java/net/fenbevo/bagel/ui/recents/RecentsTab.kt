package net.fenbevo.bagel.ui.recents

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import cafe.adriel.voyager.navigator.Navigator
import files.recentsTabTitle
import icons.recentsTabIcon
import net.fenbevo.bagel.ui.BagelTab
import options.BagelOptions
import providers.rememberIconPainter
import settings.AppSettings
import strings.localizedString
import tabs.TabInfo

object RecentsTab : BagelTab {
    @Composable
    override fun getOptions(): TabInfo {
        val title = localizedString(recentsTabTitle)
        val icon = rememberIconPainter(recentsTabIcon)
        // With no remember keys, the first title and icon are kept for as long as this stays
        // composed.
        return remember { TabInfo(title, icon) }
    }

    @Composable
    override fun Content() {
        Navigator(RecentsTabScreen)
    }

    @Composable override fun getBagelOptions(): BagelOptions {
        val title = localizedString(recentsTabTitle)
        // Title and provider config are read once, so later changes to either do not rebuild these
        // options.
        return remember {
            BagelOptions(
                title,
                recentsTabIcon,
                AppSettings.providerConfig.value,
            )
        }
    }
}
