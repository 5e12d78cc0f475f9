package app

import org.jetbrains.compose.resources.DrawableResource

/** What the bottom or side bar shows for a tab: its title and icon. */
data class BagelOptions(val title: String, val icon: DrawableResource)
