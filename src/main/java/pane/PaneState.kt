package pane

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Whether the window is wide enough for a pane of fixed width beside the content. */
class PaneState(val wide: Boolean, val paneWidth: Dp)

@Composable
fun rememberPaneState(): PaneState {
    val width = LocalConfiguration.current.screenWidthDp
    return remember(width) { PaneState(width >= 840, 360.dp) }
}
