package common

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import config.AppConfig
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** A window wide enough for the side-by-side layout (a tablet, or a phone in landscape). */
@Composable
fun isExpandedLayout(): Boolean = LocalConfiguration.current.screenWidthDp >= 840

@Composable
fun isLargeScreen(): Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600

fun openExternalUrl(url: String) = AppConfig.openUrl(url)

@Composable
fun localizedString(resource: StringResource): String = stringResource(resource)
